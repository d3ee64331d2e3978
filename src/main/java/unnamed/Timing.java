package unnamed;

import game.Game;

public final class Timing {
    private Timing() {
    }

    /** Ticks per twentieth of a second: 1 at the game's 20 frames/s. */
    public static int frameScale() {
        // With 50 ms frames, 1000 / 50 / 20 = 1. Integer division gives 0 for FRAME_MS above 50.
        return 1000 / Game.FRAME_MS / 20;
    }
}
