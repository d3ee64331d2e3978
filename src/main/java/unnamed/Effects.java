package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

import game.Collision;

/**
 * Spawns the actor of an effect id (attack shots, sparks, death bursts); screen effects (one kind:
 * a white flash that fades out), sound and the debug switches.
 */
public final class Effects {
    public static boolean soundEnabled = true;
    public static boolean debugInfo;
    public static boolean debugGrid;
    public static boolean debugBoxes;

    private static long effectStart;
    private static int effectMs;

    private Effects() {
    }

    /** Starts a screen effect of ms milliseconds; every type is the white flash fading out. */
    public static void start(int type, int ms) {
        effectStart = System.currentTimeMillis();
        effectMs = ms;
    }

    public static boolean isActive() {
        // effectMs > 0 is tested first, so draw's division by effectMs only runs for a started
        // effect. A start with ms of 0 or less is never active.
        return effectMs > 0 && System.currentTimeMillis() - effectStart < effectMs;
    }

    /** Draws the running effect over the play frame; nothing when none runs. */
    public static void draw(Graphics g) {
        if (!isActive()) {
            // Zeroing effectMs once the time is up lets later isActive calls stop at the first
            // test.
            effectMs = 0;
            return;
        }
        int left = effectMs - (int) (System.currentTimeMillis() - effectStart);
        // Alpha falls linearly from 255 to 0. A 400 ms flash with 100 ms left draws at 255 * 100 /
        // 400 = 63.
        int alpha = 255 * left / effectMs;
        Collision.fillAlphaRect(g, 0, 0, 320, 240, alpha << 24 | 0xFFFFFF);
    }

    public static void setSoundEnabled(boolean on) {
        soundEnabled = on;
    }

    /** A short tone for sound id at volume 0..100. */
    public static void playSound(int id, int volume) {
        if (!soundEnabled) {
            return;
        }
        try {
            // The note rises two semitones per id (id 3 plays note 66), and every tone lasts 100
            // ms.
            Manager.playTone(60 + id * 2, 100, volume);
        } catch (MediaException e) {
            // no sound on this phone
        }
    }

    public static void resetDebug() {
        debugInfo = false;
        debugGrid = false;
        debugBoxes = false;
    }

    /** A filled panel with a white border; color Integer.MIN_VALUE is translucent black. */
    public static void drawPanel(Graphics g, int x, int y, int w, int h, int color, int style) {
        if (color == Integer.MIN_VALUE) {
            Collision.fillAlphaRect(g, x, y, w, h, 0x80000000);
        } else {
            g.setColor(color);
            g.fillRect(x, y, w, h);
        }
        g.setColor(0xFFFFFF);
        // drawRect covers width + 1 pixels, so w - 1 keeps the border inside the w x h panel.
        g.drawRect(x, y, w - 1, h - 1);
    }

    // The effect's type parameter 4 is its speed in pixels per tick along dir.
    public static Actor spawn(int x, int y, int id, int dir, int damage) {
        // An unknown id spawns nothing and returns null, so callers must check the result.
        if (id < 0 || id >= Resources.effects.length) {
            return null;
        }
        Actor effect = Actor.spawn(Resources.effects[id], x, y, dir < 0);
        // Spawned without damage, the effect keeps its type's default damage.
        if (damage != 0) {
            effect.stats[4] = (short) damage;
        }
        // (speed * dir) << 8 is the velocity in 1/256 pixels: speed 12 with dir -1 gives -3072. A
        // dir of 0 leaves the effect still.
        effect.velX = effect.param(0x4004) * dir << 8;
        return effect;
    }
}
