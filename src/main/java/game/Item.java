package game;

import unnamed.ItemTable;

/**
 * An entry of Player's equipment and inventory hashtables.
 */
public final class Item {
    /**
     * {kind (0 equipment, 1 item, 2 weapon), id inside the kind, count, serial}.
     */
    public short[] data;

    /**
     * A new item with count 0 (Player's addItem and addEquipment add one), or null when the kind
     * has no record with that id.
     */
    public static Item create(short kind, short id) {
        // A negative find result means the kind has no record with that id.
        if (ItemTable.find(kind, id) < 0) {
            return null;
        }
        Item item = new Item();
        item.data = new short[]{kind, id, 0, 0};
        return item;
    }

    /**
     * The hashtable key: equipment uses its serial, so each owned piece has a key of its own;
     * other kinds use kind << 12 | id, so kind 1 id 1 is 4097.
     */
    public int getId() {
        if (data[0] == 0) {
            // An equipment key comes from its serial alone, so two pieces share a key until
            // setSerial gives them different serials.
            return data[3];
        }
        // The id must stay below 4096 to keep clear of the kind bits.
        return data[0] << 12 | data[1];
    }

    public String getName() {
        return ItemTable.texts[ItemTable.find(data[0], data[1])][0];
    }

    public short amount() {
        return data[2];
    }

    public void setSerial(int s) {
        // Truncates to short, so serials above 32767 wrap around.
        data[3] = (short) s;
    }

    /**
     * Same kind and id; count and serial are not compared.
     */
    public static boolean matches(Item a, Item b) {
        return a.data[0] == b.data[0] && a.data[1] == b.data[1];
    }
}
