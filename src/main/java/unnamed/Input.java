package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Key state as game bits: 1 up, 2 down, 4 left, 8 right, 32 / 64 the diagonal jump keys, 128 held
 * fire, 256 weapon switch, 512 skill, 1024 first aid, 2048 summon, 4096 left soft key, 8192 right
 * soft key (back), 16384 fire/OK.
 * The Canvas calls keyDown/keyUp (event thread); the game calls endFrame once per frame after the
 * update, which makes the presses that arrived since the last endFrame the next frame's pressed bits.
 */
public final class Input {
    private static final int DOUBLE_TAP_FRAMES = 8;

    private static int held;
    // Keys down now; held takes them at the frame boundary, with the presses.
    private static int down;
    private static int pressed;
    // Presses that arrived since the last endFrame.
    private static int pending;
    private static int doubleTapped;
    // Keys whose press was consumed: neither pressed nor held until they are released.
    private static int consumed;
    private static int frame;
    // Frame of the last press, per bit.
    private static int[] lastPress = new int[16];

    static {
        for (int i = 0; i < 16; i++) {
            // Starting 9 frames back keeps the first press of each key from counting as a double
            // tap: the first endFrame gives 1 - (-9) = 10, which is more than 8.
            lastPress[i] = -DOUBLE_TAP_FRAMES - 1;
        }
    }

    private Input() {
    }

    /** Any of the bits went down this frame. */
    public static boolean isPressed(int mask) {
        return (pressed & mask) != 0;
    }

    /** Any of the bits is down. */
    public static boolean isHeld(int mask) {
        // Only held is masked by consumed; consume clears pressed directly.
        return (held & ~consumed & mask) != 0;
    }

    /** Clears this frame's pressed bits (and double taps), so no one else acts on them; the keys
     *  pressed count as not held until they are released. */
    public static void consume() {
        consumed |= pressed;
        pressed = 0;
        doubleTapped = 0;
    }

    /** The bit was pressed this frame within 8 frames of its previous press. */
    public static boolean isDoubleTapped(int bit) {
        return (doubleTapped & bit) != 0;
    }

    /**
     * keyDown, keyUp and endFrame run on different threads, so all three lock the class.
     */
    public static synchronized void keyDown(int bits) {
        down |= bits;
        pending |= bits;
    }

    public static synchronized void keyUp(int bits) {
        down &= ~bits;
    }

    public static synchronized void endFrame() {
        frame++;
        pressed = pending;
        // OR-ing in pending makes a key pressed and released between two frames count as held for
        // one frame.
        held = down | pending;
        // A consumed key stays consumed only while it is still down and not pressed again.
        // Releasing it or pressing it afresh frees it.
        consumed &= down & ~pending;
        pending = 0;
        doubleTapped = 0;
        for (int i = 0; i < 16; i++) {
            if ((pressed & (1 << i)) != 0) {
                // The test is inclusive: presses exactly 8 frames apart still count.
                if (frame - lastPress[i] <= DOUBLE_TAP_FRAMES) {
                    doubleTapped |= 1 << i;
                }
                lastPress[i] = frame;
            }
        }
    }

    /** The game bits for a MIDP key code (number keys and soft keys first, then the game action). */
    public static int map(int keyCode, int gameAction) {
        switch (keyCode) {
        case Canvas.KEY_NUM0:
            return 128;
        case Canvas.KEY_NUM1:
            return 32;
        case Canvas.KEY_NUM2:
            return 1;
        case Canvas.KEY_NUM3:
            return 64;
        case Canvas.KEY_NUM4:
            return 4;
        case Canvas.KEY_NUM5:
            // Key 5 and FIRE set both OK and held fire.
            return 16384 | 128;
        case Canvas.KEY_NUM6:
            return 8;
        case Canvas.KEY_NUM7:
            return 256;
        case Canvas.KEY_NUM8:
            return 2;
        case Canvas.KEY_NUM9:
            return 512;
        case Canvas.KEY_STAR:
            return 1024;
        case Canvas.KEY_POUND:
            return 2048;
        // The soft keys have no MIDP constant; -6 and -7 are the codes taken for left and right.
        case -6:
            return 4096;
        case -7:
            return 8192;
        }
        switch (gameAction) {
        case Canvas.UP:
            return 1;
        case Canvas.DOWN:
            return 2;
        case Canvas.LEFT:
            return 4;
        case Canvas.RIGHT:
            return 8;
        case Canvas.FIRE:
            return 16384 | 128;
        }
        return 0;
    }
}
