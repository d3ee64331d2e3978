package unnamed;

public final class Progress {
    /** Play statistics; counter 9 = outposts cleared. */
    public static int[] statsCounters = new int[16];

    /**
     * Holds only static state; the private constructor keeps it from being created.
     */
    private Progress() {
    }
}
