package game;

import unnamed.ItemTable;

/**
 * An entry of Inventory's equipment and item vectors; id is the index into ItemTable.records.
 */
public final class Item2 {
    public short id;
    public int count;
    /**
     * The 14 bonuses of the record, indexed like the player's stats.
     */
    public short[] bonuses;

    /**
     * The kind (0 equipment, 1 item) only tells which vector Inventory.addItem puts it in; the
     * record alone decides the rest.
     */
    public static Item2 create(int kind, int id, int count) {
        Item2 item = new Item2();
        item.id = (short) id;
        item.count = count;
        item.bonuses = new short[14];
        // Record entries 4..17 are copied, so every record needs at least 18 entries.
        System.arraycopy(ItemTable.records[id], 4, item.bonuses, 0, 14);
        return item;
    }

    /**
     * 0 the name, 2 the description (for type 0 it starts with the stage digit).
     */
    public String text(int n) {
        // Any n other than 0 returns text 1, so 2 gives the description.
        return ItemTable.texts[id][n == 0 ? 0 : 1];
    }
}
