/*
 * Checks the Inventory's equipment and item lists, how equipping changes the hero's stats, item
 * use and its effects, the scroll and key items, and Player's own item store and counting. Each
 * test starts a new game. Inventory.addItem puts entries in `equipment` when its first argument is
 * 0 and in `items` when it is 1. Equipping takes an entry out of the list by index into a slot of
 * `equipped`, adds its bonuses to equippedStats and hero.stats, and puts any item it displaces
 * back into the list.
 */
package game;

import static game.Play.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import unnamed.Actor;
import unnamed.Hazard;
import unnamed.HudPanel;
import unnamed.Overlay;
import unnamed.Player;
import unnamed.TileRenderer;

public class ItemsTest {
    Player hero;

    @Before
    public void start() {
        newGame();
        hero = Game.player;
    }

    @Test
    public void equipSwapsSlotsSumsBonusesAndSetsTheStage() {
        int attack = hero.stats[4];
        // Equal ids are not merged in the equipment list, so the list holds three entries.
        Inventory.addItem(0, 4, 1);
        Inventory.addItem(0, 4, 1);
        Inventory.addItem(0, 1, 1);
        assertEquals(3, Inventory.equipment.size());
        // Because equip removes the entry it equips, the indices shift: equip(0) takes the first
        // id 4, and equip(1) then takes id 1.
        Inventory.equip(0);
        Inventory.equip(1);
        assertEquals(attack + 3, hero.stats[4]);
        // This second id 4 goes into the slot already held by the first id 4, which returns to the
        // list. Attack stays at +3 and the list size stays at 1.
        Inventory.equip(0);
        assertEquals(attack + 3, hero.stats[4]);
        assertEquals(1, Inventory.equipment.size());
        assertEquals(3, Inventory.equippedStats[5]);
        assertEquals(4, Inventory.equipped[2].id);
        assertEquals(1, Inventory.equipped[1].id);
        // Equipping id 0 sets Player.stage to 1. unequip(1) returns 1 and clears equippedStats[5],
        // and clear() empties both the list and the totals.
        Inventory.addItem(0, 0, 1);
        Inventory.equip(1);
        assertEquals(1, Player.stage);
        assertEquals(1, Inventory.unequip(1));
        assertEquals(0, Inventory.equippedStats[5]);
        Inventory.clear();
        assertEquals(0, Inventory.equipment.size());
        assertEquals(0, Inventory.equippedStats[4]);
    }

    @Test
    public void heroStatsFollowEquipUnequipAndLevelUp() {
        Inventory.addItem(0, 2, 1);
        Inventory.addItem(0, 3, 1);
        Inventory.addItem(0, 1, 1);
        // Equipping index 0 three times puts on ids 2, 3 and 1 in turn. The experience trick then
        // levels the hero up, so stats are rebuilt with the equipment included.
        for (int i = 0; i < 3; i++) {
            Inventory.equip(0);
        }
        hero.stats[35] = hero.stats[11];
        frames(1);
        assertEquals(13, hero.stats[5]);
        // Taking off slot 1 lowers stats[5] by 3, from 13 to 10.
        Inventory.unequip(1);
        assertEquals(10, hero.stats[5]);
        assertEquals(5, hero.stats[6]);
    }

    @Test
    public void itemsMergeAndUseHealsAndCounts() {
        // Id 5 merges into one entry of count 3. Each use heals 50, taking 10 to 60, and lowers
        // the count; the third use removes the entry.
        Inventory.addItem(1, 5, 2);
        Inventory.addItem(1, 5, 1);
        assertEquals(1, Inventory.items.size());
        assertEquals(3, ((Item2) Inventory.items.elementAt(0)).count);
        hero.stats[0] = 10;
        Inventory.useItem(0);
        assertEquals(60, hero.stats[0]);
        assertEquals(2, ((Item2) Inventory.items.elementAt(0)).count);
        Inventory.useItem(0);
        Inventory.useItem(0);
        assertEquals(0, Inventory.items.size());
    }

    @Test
    public void scrollIsRefusedUnderGuardAndGoesToTheStonesRegionOnOkNotOnBack() {
        Inventory.addItem(1, 8, 3);
        // While guardOn is set the scroll is refused. The attempt made while not in play state 4
        // is refused too, and neither attempt spends a scroll.
        Hazard.guardOn = true;
        Inventory.useItem(0);
        Game.setState(2);
        Hazard.guardOn = false;
        Inventory.useItem(0);
        Game.setState(4);
        assertEquals(3, ((Item2) Inventory.items.elementAt(0)).count);
        moveTo(300, 223);
        // Using the scroll opens state 8. BACK returns to play without moving the hero; confirming
        // with FIRE moves the hero to x 56 on a map 2048 pixels wide.
        Inventory.useItem(0);
        assertEquals(8, Game.state);
        tap(BACK);
        assertEquals(4, Game.state);
        assertEquals(300, hero.posX >> 8);
        Inventory.useItem(0);
        tap(FIRE);
        frames(1);
        assertEquals(56, hero.posX >> 8);
        assertEquals(2048, TileRenderer.map.pixelWidth);
        // Once id 0 is equipped, the scroll leads to a map 1280 pixels wide, and by the end no
        // items remain.
        Inventory.addItem(0, 0, 1);
        Inventory.equip(0);
        Hazard.guardOn = false;
        Inventory.useItem(0);
        tap(FIRE);
        frames(1);
        assertEquals(0, Inventory.items.size());
        assertEquals(4, Game.state);
        assertEquals(1280, TileRenderer.map.pixelWidth);
    }

    @Test
    public void demonKeyDoorNeedsAKeyFromTheInventory() {
        // Without a key, FIRE at door code 107 only shows a message and the door stays in mode 0.
        // With item id 9 the door's mode becomes 1 and the key leaves the list.
        Actor door = find(107);
        moveTo((door.posX >> 8) - 16, 223);
        hold(RIGHT, 3);
        tap(FIRE);
        assertEquals("需要恶魔钥匙", HudPanel.message);
        assertEquals(0, door.mode);
        Inventory.addItem(1, 9, 1);
        frames(20);
        hold(RIGHT, 3);
        tap(FIRE);
        assertEquals("使用恶魔钥匙", HudPanel.message);
        assertEquals(1, door.mode);
        assertEquals(0, Inventory.items.size());
    }

    @Test
    public void playerItemsStackCountAndRemove() {
        hero.addEquipment(Item.create((short) 0, (short) 1));
        hero.addEquipment(Item.create((short) 0, (short) 1));
        assertEquals(2, hero.countItem(1));
        // 1001 additions of the same item stop at 999. removeItem returns true while it can take
        // the amount asked, and false once none are left.
        for (int i = 0; i < 1001; i++) {
            hero.addItem(Item.create((short) 1, (short) 0));
        }
        assertEquals(999, hero.countItem(5));
        assertTrue(hero.removeItem(4096, 998));
        assertEquals(1, hero.countItem(5));
        assertTrue(hero.removeItem(4096, 1));
        assertEquals(0, hero.countItem(5));
        assertFalse(hero.removeItem(4096, 1));
    }

    @Test
    public void questFifteenFollowsTenCarriedItems() {
        // Quest 15 at 1 moves to 99 once ten items are carried and to 98 when one is removed. It
        // is reset at the end because the array is static and outlives the test.
        Overlay.questProgress[15] = 1;
        for (int i = 0; i < 10; i++) {
            hero.addItem(Item.create((short) 1, (short) 1));
        }
        frames(1);
        assertEquals(99, Overlay.questProgress[15]);
        hero.removeItem(4097, 1);
        frames(1);
        assertEquals(98, Overlay.questProgress[15]);
        Overlay.questProgress[15] = 0;
    }
}
