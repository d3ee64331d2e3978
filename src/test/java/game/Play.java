package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Actor;
import unnamed.Resources;

/** Test helper: the started game, stepped frame by frame with keys as a player presses them. */
public class Play {
    public static final int UP = Canvas.KEY_NUM2, DOWN = Canvas.KEY_NUM8, LEFT = Canvas.KEY_NUM4,
            RIGHT = Canvas.KEY_NUM6, FIRE = Canvas.KEY_NUM5, SOFT_LEFT = -6, BACK = -7;
    static Game game;

    /** Starts the MIDlet in the host (once), stops its thread and begins a new game from the main menu. */
    static Game newGame() {
        if (game == null) {
            game = Host.start();
        }
        // The game's own thread is stopped so only frames() advances it. The 120 ms sleep gives
        // that thread time to finish.
        game.stop();
        sleep(120);
        // From the main menu, OK plus one frame begins a new game.
        Game.setState(1);
        tap(FIRE);
        frames(1);
        return game;
    }

    static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Steps n frames on the test thread. Nothing advances between calls.
     */
    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            game.step();
        }
    }

    /** Presses and lets go of a key, then runs one frame. */
    static void tap(int key) {
        Host.key(key);
        frames(1);
    }

    /** Holds a key for n frames. */
    static void hold(int key, int n) {
        Host.press(key);
        frames(n);
        // The extra frame lets the game see the release.
        Host.release(key);
        frames(1);
    }

    /** Paints the current frame into an image, as the Canvas paints it. */
    static Image paint() {
        Image image = Image.createImage(320, 240);
        game.paint(image.getGraphics());
        return image;
    }

    /** How many pixels of the colour rows y .. y + h - 1 of the painted frame hold. */
    static int pixels(int rgb, int y, int h) {
        int[] px = new int[320 * h];
        paint().getRGB(px, 0, 320, 0, y, 320, h);
        int n = 0;
        for (int i = 0; i < px.length; i++) {
            n += (px[i] & 0xFFFFFF) == rgb ? 1 : 0;
        }
        return n;
    }

    /** The first actor of the behaviour code in the active list, or null. */
    static Actor find(int code) {
        for (int i = Game.headIndex; i != -1; i = Game.nextIndex[i]) {
            // The player is skipped, so find never returns the hero. count below does include it.
            if (Resources.types[Game.actors[i].kind] == code && Game.actors[i] != Game.player) {
                return Game.actors[i];
            }
        }
        return null;
    }

    static boolean inPlay(Actor a) {
        for (int i = Game.headIndex; i != -1; i = Game.nextIndex[i]) {
            if (Game.actors[i] == a) {
                return true;
            }
        }
        return false;
    }

    /** How many actors of the behaviour code are in play. */
    static int count(int code) {
        int n = 0;
        for (int i = Game.headIndex; i != -1; i = Game.nextIndex[i]) {
            n += Resources.types[Game.actors[i].kind] == code ? 1 : 0;
        }
        return n;
    }

    /** Puts the player next to x, y (pixels) on the ground and lets the world settle. */
    static void moveTo(int x, int y) {
        Game.player.posX = x << 8;
        Game.player.posY = y << 8;
        // Clearing velY and running two frames let the player drop onto ground near y.
        Game.player.velY = 0;
        frames(2);
    }
}
