package unnamed;

/**
 * Item data shared by game.Item (Player's hashtables) and game.Item2 (Inventory's vectors).
 * A record's index is its Item2 id; an Item addresses the same record by its kind and the id
 * inside that kind.
 */
public final class ItemTable {
    /**
     * records[n] = {kind (0 equipment, 1 item, 2 weapon), id inside the kind, price in coins
     * (nothing reads it yet), type, then 14 bonuses indexed like the player's stats: 0 HP healed,
     * 2 MP healed, 4 attack, 5 defence, 6 critical percent, 7 dodge, 8 speed, 10 gold bonus
     * percent}. Type is the field Inventory.slotOf switches on: 0 slot 0 (sets the stage from the
     * first digit of the description), 1 helmet, 2 armour, 3 boots, 4 weapon, 5 charm, 6 consumable
     * (types 4 and up share slot 2; consumables are never equipped).
     */
    public static short[][] records = {
        // 0 .. 4: equipment (kind 0), one of each type
        {0, 0, 200, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        {0, 1, 120, 1, 0, 0, 0, 0, 0, 3, 2, 0, 0, 0, 0, 0, 0, 0},
        {0, 2, 300, 2, 0, 0, 0, 0, 0, 8, 0, 5, 0, 0, 0, 0, 0, 0},
        {0, 3, 180, 3, 0, 0, 0, 0, 0, 0, 5, 0, 4, 0, 0, 0, 0, 0},
        {0, 4, 500, 5, 0, 0, 0, 0, 3, 0, 0, 0, 0, 0, 25, 0, 0, 0},
        // 5 .. 9: items (kind 1); kind 1 id 1 is the quest 15 item, key 4097
        {1, 0, 30, 6, 50, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        {1, 1, 0, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        {1, 2, 40, 6, 0, 0, 30, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        {1, 3, 100, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        {1, 4, 0, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        // 10, 11: weapons (kind 2), the two starting weapons
        {2, 0, 0, 4, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        {2, 1, 0, 4, 0, 0, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0},
    };

    /**
     * texts[n] = {name, description} for records[n]. A type 0 description starts with the digit
     * of the stage it sets; a name ending in 卷轴 opens the scroll dialog, one ending in 钥匙 opens
     * the demon door.
     */
    public static String[][] texts = {
        {"传送石", "1号区域的传送石，装备后传送目标定为1号区域。"},
        {"皮革头盔", "防御+3，暴击+2。"},
        {"锁子铠甲", "防御+8，闪避+5。"},
        {"疾风战靴", "暴击+5，速度+4。"},
        {"招财护符", "攻击+3，拾取金钱+25%。"},
        {"生命药水", "恢复50点生命。"},
        {"魔晶石", "蕴含魔力的晶石，收集十个交给委托人。"},
        {"魔力药水", "恢复30点魔法。"},
        {"回城卷轴", "打开传送对话框，前往记下的区域。"},
        {"恶魔钥匙", "打开恶魔之门的钥匙，用后消失。"},
        {"激光枪", "射速快的激光武器。"},
        {"散弹枪", "近距离威力大的散弹武器。"},
    };

    /**
     * The type of each equipment id (kind 0), in id order; Player.countItem takes its length as
     * the number of equipment ids, so ids past it address kind 1.
     */
    public static short[] equipmentTypes = {0, 1, 2, 3, 5};

    /**
     * What a new game starts with, as {kind, id} pairs: starterItems[0][3] and [0][5] are the two
     * starting weapons (kind 2), placed in Player's weapon slots.
     */
    public static short[][] starterItems = {{1, 0, 2, 0, 2, 1}};

    /**
     * The record of an Item's kind and id, or -1 when that kind has no such id.
     */
    public static int find(int kind, int id) {
        // A linear scan, so with duplicate kind/id pairs the first record wins. Bonus n of a
        // record sits at index 4 + n: record 1 has defence (n 5) 3 at [9] and critical (n 6) 2 at
        // [10].
        for (int i = 0; i < records.length; ++i) {
            if (records[i][0] == kind && records[i][1] == id) {
                return i;
            }
        }
        // Callers must handle -1 before indexing records or texts.
        return -1;
    }
}
