package game;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.midlet.MIDletStateChangeException;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs game.GameMIDlet in MicroEmulator's headless J2SE device (320x240, no window) and sends it keys. */
public final class Host {
    private Host() {
    }

    /** Creates the device, loads GameMIDlet through MicroEmulator (constructor, startApp) and returns
     *  GameMIDlet.game. A later call destroys the running MIDlet and starts a new one. */
    public static Game start() {
        // This must be set before any AWT class loads, or the device may try to open a window.
        System.setProperty("java.awt.headless", "true");
        MIDletAccess running = MIDletBridge.getMIDletAccess();
        // Only one MIDlet runs at a time. The old one is destroyed and unregistered before
        // Headless.main starts another.
        if (running != null) {
            try {
                running.destroyApp(true);
            } catch (MIDletStateChangeException e) {
                throw new IllegalStateException(e);
            }
            MIDletBridge.setCurrentMIDlet(null);
        }
        // Cleared so that a start that fails is seen as null rather than as the previous game.
        GameMIDlet.game = null;
        Headless.main(new String[] {"--usesystemclassloader", "--logCallLocation", "false",
                "--resizableDevice", "320", "240", "game.GameMIDlet"});
        if (GameMIDlet.game == null) {
            throw new IllegalStateException("GameMIDlet did not start: see MicroEmulator's log above");
        }
        return GameMIDlet.game;
    }

    /** Presses and releases a MIDP key code (Canvas.KEY_NUM5, -1..-4 arrows, -5 select, -6/-7 soft keys,
     *  or game.getKeyCode(Canvas.FIRE)) on the current Canvas. */
    public static void key(int keyCode) {
        press(keyCode);
        release(keyCode);
    }

    /** Canvas.keyPressed(keyCode) through MicroEmulator's display; returns once the Canvas has run it. */
    public static void press(int keyCode) {
        // Each key event is synced, so the key state is in place before the test steps a frame.
        display().keyPressed(keyCode);
        sync();
    }

    public static void release(int keyCode) {
        display().keyReleased(keyCode);
        sync();
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Waits until MicroEmulator's event thread has handled everything queued before. */
    private static void sync() {
        // callSerially queues behind the events already posted, so running it means they have all
        // been handled.
        final CountDownLatch done = new CountDownLatch(1);
        display().getDisplay().callSerially(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        try {
            // A ten-second limit turns a hung event thread into a test failure instead of a hang.
            if (!done.await(10, TimeUnit.SECONDS)) {
                throw new IllegalStateException("MicroEmulator's event thread is stuck");
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
