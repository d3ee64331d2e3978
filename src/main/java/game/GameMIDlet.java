/*
 * Hosts the game. startApp shows the one Game canvas and starts its loop thread, pauseApp and
 * destroyApp stop that thread, and quit ends the app from the main menu.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The MIDlet: creates the Game canvas once and shows it. */
public final class GameMIDlet extends MIDlet {
    public static Game game;
    public static GameMIDlet midlet;

    protected void startApp() {
        midlet = this;
        // A later startApp, for example after a pause, reuses the same canvas and its static
        // state, and starts a new thread for it.
        if (game == null) {
            game = new Game();
        }
        Display.getDisplay(this).setCurrent(game);
        game.start();
    }

    protected void pauseApp() {
        game.stop();
    }

    protected void destroyApp(boolean unconditional) {
        game.stop();
    }

    public void quit() {
        destroyApp(true);
        notifyDestroyed();
    }
}
