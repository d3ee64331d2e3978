/*
 * Keeps the player's inventory in shared static state: stackable consumables in items, spare
 * equipment in equipment, five worn slots in equipped, and the summed bonuses of worn gear in
 * equippedStats. equip and unequip move items between equipment and equipped and keep
 * equippedStats in step, then ask the player to reapply bonus stats. useItem consumes one unit of
 * a consumable, and addItem creates items and stacks consumables by id. clear empties every
 * collection and zeroes the totals.
 */
package game;

import java.util.Vector;

import unnamed.DialogFlags;
import unnamed.Hazard;
import unnamed.ItemTable;
import unnamed.Player;

public final class Inventory {
    /**
     * Consumables, one entry per id; a repeated id only raises that entry's count.
     */
    public static Vector items = new Vector();
    public static Vector equipment = new Vector();
    /**
     * Worn items indexed by the slot number from slotOf; null marks an empty slot.
     */
    public static Item2[] equipped = {null, null, null, null, null};
    /**
     * Running sum of the 14 bonus values of all worn items; equip and unequip keep it equal to
     * that sum.
     */
    public static int[] equippedStats = new int[14];
    private static Vector pending = new Vector();
    private static boolean enabled = true;

    private static Vector reserved = new Vector();
    /**
     * Kind 0 reads from equipment and any other kind from items, so a bad index throws from the
     * Vector.
     */
    private static Item2 getItem(int kind, int n) {
        return kind == 0 ? (Item2)equipment.elementAt(n) : (Item2)items.elementAt(n);
    }

    private static int slotOf(int id) {
        // Column 3 of the item's table record picks the slot, for example category 2 goes to slot
        // 3 and an unlisted category such as 7 goes to slot 2.
        switch (ItemTable.records[id][3]) {
            case 1:
                return 1;
            case 0:
                return 0;
            case 2:
                return 3;
            case 3:
                return 4;
        }
        return 2;
    }

    /**
     * Equip item at index i from equipment, return success flag.
     * @param i index in equipment vector to equip
     * @return always true
     */
    public static boolean equip(int i) {
        int stat;
        Item2 item = getItem(0, i);
        // The item already in the slot is taken off first, with its bonuses subtracted, so the
        // totals never count two items for one slot.
        if (equipped[slotOf(item.id)] != null) {
            stat = 0;
            while (stat < 14) {
                equippedStats[stat] -= equipped[Inventory.slotOf(item.id)].bonuses[stat];
                ++stat;
            }
            // It is appended at the end, so index i still points at the item being equipped when
            // it is removed below.
            equipment.addElement(equipped[Inventory.slotOf(item.id)]);
            equipped[Inventory.slotOf(item.id)] = null;
        }
        equipped[Inventory.slotOf(item.id)] = item;
        equipment.removeElementAt(i);
        stat = 0;
        while (stat < 14) {
            equippedStats[stat] += item.bonuses[stat];
            ++stat;
        }
        Game.player.applyBonusStats();
        // For slot 0 the first character of text(2) is read as a digit, so '3' gives stage 3.
        if (Inventory.slotOf(item.id) == 0) {
            String desc = item.text(2);
            Player.stage = desc.charAt(0) - 48;
        }
        return true;
    }

    /**
     * Unequip slot by index, move to equipment vector, return index.
     * @param i equipment slot index
     * @return index of unequipped item in equipment vector
     */
    public static int unequip(int i) {
        // The slot must be occupied, because the bonuses are read without a null check.
        Item2 item = equipped[i];
        int stat = 0;
        while (stat < 14) {
            equippedStats[stat] -= item.bonuses[stat];
            ++stat;
        }
        equipment.addElement(item);
        equipped[i] = null;
        Game.player.applyBonusStats();
        // The item was appended last, so its new index is the final position.
        return equipment.size() - 1;
    }

    public static void useItem(int i) {
        Item2 item = Inventory.getItem(1, i);
        boolean special = item.text(0).endsWith("\u5377\u8f74");
        // Items whose text(0) ends with the fixed suffix open a dialog first and are not consumed
        // while disabled, guarded or in state 2.
        if (special) {
            if (!enabled || Hazard.guardOn) {
                return;
            }
            if (Game.state == 2) {
                return;
            }
            DialogFlags.fixed = false;
            Game.openDialog(2, 344, 216, Game.player.currentStage(), false);
        }
        // Only bonus entries 0 and 2 apply to a used item.
        Game.player.stats[0] += item.bonuses[0];
        Game.player.stats[2] += item.bonuses[2];
        Game.player.refreshStats();
        // A count of 3 drops to 2 and the entry stays in place, while a count of 1 drops to 0 and
        // the entry is removed.
        --item.count;
        if (item.count > 0) {
            items.setElementAt(item, i);
        } else {
            items.removeElementAt(i);
        }
    }

    public static void addItem(int kind, int id, int count) {
        Item2 item = Item2.create(kind, id, count);
        if (kind == 0) {
            equipment.addElement(item);
            return;
        }
        if (kind == 1) {
            int index = 0;
            // Stacking example: an existing entry with count 2 plus an added 3 becomes 5, and the
            // new Item2 is dropped.
            while (index < items.size()) {
                Item2 prev;
                if ((prev = (Item2)items.elementAt(index)).id == item.id) {
                    prev.count += count;
                    items.setElementAt(prev, index);
                    return;
                }
                ++index;
            }
            // Any kind other than 0 or 1 creates an item and then discards it.
            items.addElement(item);
        }
    }

    /**
     * Player bonus stats are not recalculated here, so a caller that needs them must do it
     * afterwards.
     */
    public static void clear() {
        items.removeAllElements();
        equipment.removeAllElements();
        pending.removeAllElements();
        reserved.removeAllElements();
        for (int i = 0; i < equipped.length; ++i) {
            equipped[i] = null;
        }
        for (int i = 0; i < equippedStats.length; ++i) {
            Inventory.equippedStats[i] = 0;
        }
    }
}
