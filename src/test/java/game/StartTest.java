package game;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.Actor;
import unnamed.Player;
import unnamed.TileRenderer;

public class StartTest {
    @Test
    public void newGameFromTheMainMenuStartsPlayOnStageZero() {
        Play.newGame();
        assertEquals(4, Game.state);
        assertEquals(0, Player.stage);
        assertNotNull(TileRenderer.map);
        int count = 0;
        boolean hasPlayer = false;
        for (int i = Game.headIndex; i != -1; i = Game.nextIndex[i]) {
            Actor a = Game.actors[i];
            hasPlayer |= a == Game.player;
            count++;
        }
        assertTrue(hasPlayer);
        assertTrue(count > 30);
        assertEquals(320, Play.game.getWidth());
        assertEquals(240, Play.game.getHeight());
        Play.frames(40);
        assertEquals(4, Game.state);
        assertTrue(Game.player.onGround);
        Play.paint();
    }
}
