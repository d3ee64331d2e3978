package unnamed;

/**
 * Quest state per quest id, and the flag for a full-screen notice.
 */
public final class Overlay {
    /**
     * Progress of quest id: 0 not started, 1..98 under way, 99 done but not handed in, 100
     * finished.
     */
    public static int[] questProgress = new int[32];
    // While set, TileRenderer starts screen effect 2 whenever none is running.
    public static boolean showing;

    private Overlay() {
    }

    /**
     * The ids of the quests under way or waiting to be handed in (0 < progress < 100), ascending.
     */
    public static int[] activeQuestIds() {
        // Two passes size the array exactly. With no quest in range the result is empty, never
        // null.
        int count = 0;
        for (int i = 0; i < questProgress.length; i++) {
            if (questProgress[i] > 0 && questProgress[i] < 100) {
                count++;
            }
        }
        int[] ids = new int[count];
        count = 0;
        for (int i = 0; i < questProgress.length; i++) {
            if (questProgress[i] > 0 && questProgress[i] < 100) {
                ids[count++] = i;
            }
        }
        return ids;
    }
}
