package unnamed;

/**
 * Quest texts by quest id (the ids of Overlay.questProgress). Ids without a text of their own
 * share a plain one.
 */
public final class MonsterTable {
    public static MonsterTable[] entries;
    public String title;
    public String description;

    static {
        String[][] texts = new String[][]{
            {"初入战场", "击败前方出现的怪物，熟悉三种武器的用法。"},
            {"夺回据点", "攻破敌人的据点，据点会在地图上标出。"},
            {"火鸟之石", "收集四颗火石，召唤火鸟助战。"},
            {"恶魔之门", "找到恶魔钥匙，打开关底的大门。"}
        };
        // Sized from Overlay.questProgress, one entry per quest id (32), so Overlay is initialised
        // first.
        entries = new MonsterTable[Overlay.questProgress.length];
        for (int i = 0; i < entries.length; i++) {
            if (i < texts.length) {
                entries[i] = new MonsterTable(texts[i][0], texts[i][1]);
            } else {
                entries[i] = new MonsterTable(new StringBuffer().append("支线任务").append(i).toString(), "完成委托人交代的事情后回去交付。");
            }
        }
        // Player counts item 4097 for quest 15: ten carried set its progress to 99.
        entries[15] = new MonsterTable("收集物品", "收集十个物品4097，然后回去交付任务。");
    }

    private MonsterTable(String title, String description) {
        this.title = title;
        this.description = description;
    }
}
