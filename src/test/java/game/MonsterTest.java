/*
 * Checks how enemies and destructible objects behave: chasing, attacks, death, score and drops,
 * respawning, HUD effects and leaving play. Each test finds an actor by behaviour code in the
 * active list, places the hero near it on the floor at y 223, steps frames and inspects both
 * actors. The hero's HP and maximum are set to 999 first, so contact damage never ends a test
 * early.
 */
package game;

import static game.Play.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import unnamed.Actor;
import unnamed.Camera;
import unnamed.Hazard;
import unnamed.HudPanel;
import unnamed.Player;

public class MonsterTest {
    Player hero;

    @Before
    public void start() {
        newGame();
        hero = Game.player;
        hero.stats[0] = hero.stats[1] = 999;
    }

    /**
     * Places the hero dx pixels from the first actor with the given code, on the floor.
     */
    Actor meet(int code, int dx) {
        Actor m = find(code);
        moveTo((m.posX >> 8) + dx, 223);
        return m;
    }

    /**
     * Deals 50 damage a frame until stats[0] reaches 0, giving up after 50 tries. It then runs 60
     * more frames so the death and any drop can play out.
     */
    void kill(Actor m) {
        for (int i = 0; i < 50 && m.stats[0] > 0; i++) {
            m.damage(50);
            frames(1);
        }
        frames(60);
    }

    @Test
    public void soldierChasesHurtsDiesWithScoreAndDropAndRespawns() {
        Actor m = meet(100, -40);
        frames(100);
        assertTrue(hero.stats[0] < 999);
        int exp = hero.stats[35];
        // The kill must give exactly 10 experience and either leave a code-211 actor or raise
        // Player.magicCount.
        kill(m);
        assertEquals(10, hero.stats[35] - exp);
        assertTrue(find(211) != null || Player.magicCount > 0);
        // After 200 more frames the same Actor object is back in play with stats[0] equal to
        // stats[1].
        frames(200);
        assertTrue(inPlay(m));
        assertEquals(m.stats[1], m.stats[0]);
        assertTrue(m.stats[0] > 0);
    }

    @Test
    public void flyerAttacksFromAboveAndDies() {
        Actor m = find(101);
        moveTo((m.posX >> 8) + 20, 223);
        // Waits up to 60 frames for the flyer to reach mode 3 while the hero is 20 pixels to its
        // right.
        for (int i = 0; i < 60 && m.mode != 3; i++) {
            frames(1);
        }
        assertEquals(3, m.mode);
        kill(m);
        assertFalse(inPlay(m));
    }

    @Test
    public void bruteDrawsItsHealthBarAndGuardOnEndsWithIt() {
        Actor m = meet(105, -50);
        frames(5);
        // guardOn is set while the brute is active and cleared once it dies.
        assertTrue(Hazard.guardOn);
        // At half health the red bar above the brute is 179 / 2 = 89 pixels long.
        m.stats[0] = (short) (m.stats[1] / 2);
        m.fillBox(1, Actor.boxB);
        int[] bar = new int[91];
        // Reads one 91-pixel row starting 59 pixels left of the box and 18 above it, converted to
        // screen coordinates by subtracting the camera. Pixels 0 to 88 must be red and pixel 89
        // must not.
        paint().getRGB(bar, 0, 91, Actor.boxB[0] - Camera.cameraX - 59, Actor.boxB[1] - Camera.cameraY - 18, 91, 1);
        assertEquals(0xD60B0B, bar[88] & 0xFFFFFF);
        assertEquals(0xD60B0B, bar[0] & 0xFFFFFF);
        assertNotEquals(0xD60B0B, bar[89] & 0xFFFFFF);
        kill(m);
        assertFalse(Hazard.guardOn);
        assertFalse(inPlay(m));
    }

    @Test
    public void guardShowsTheHudBarAndHoldsThePlayerOffItsFront() {
        Actor m = meet(106, -60);
        frames(3);
        assertEquals(1, HudPanel.hud[14]);
        // With the guard facing direction 1, a hero placed 2 pixels into it is pushed out on the
        // next frame to 16 pixels past boxB[2]. Killing the guard clears hud[14].
        m.setDir(1);
        m.fillBox(1, Actor.boxB);
        int right = Actor.boxB[2];
        hero.posX = m.posX + (2 << 8);
        frames(1);
        assertEquals(right + 16, hero.posX >> 8);
        kill(m);
        assertEquals(0, HudPanel.hud[14]);
    }

    @Test
    public void destroyedObjectsShowTheHudMessage() {
        int[] codes = {505, 504, 506, 507};
        Actor[] objects = new Actor[4];
        // All four actors are found before any is destroyed, so removing one cannot change which
        // actor a later lookup would return.
        for (int i = 0; i < codes.length; i++) {
            objects[i] = find(codes[i]);
        }
        for (int i = 0; i < codes.length; i++) {
            Actor m = objects[i];
            moveTo((m.posX >> 8) - 80, 223);
            HudPanel.msgTimer = 0;
            // Code 505 leaves play by itself within 150 frames, while the other three have to be
            // killed; each case must leave the same HUD message.
            if (codes[i] == 505) {
                frames(150);
            } else {
                kill(m);
            }
            assertFalse(inPlay(m));
            assertEquals("机关已被破坏", HudPanel.message);
        }
    }

    @Test
    public void ghostFliesBobsDropsGoldAndComesBack() {
        Actor m = find(999);
        int y = m.posY;
        frames(3);
        boolean bobbed = false;
        for (int i = 0; i < 20; i++) {
            frames(1);
            // Bobbing counts only as a posY change while the ghost is in mode 1.
            bobbed |= m.posY != y && m.mode == 1;
        }
        assertTrue(bobbed);
        int golds = count(8);
        // One hit of 50 must add exactly one code-8 actor. Within 300 frames the ghost must be
        // back at originX with full HP.
        m.damage(50);
        frames(60);
        assertEquals(golds + 1, count(8));
        boolean back = false;
        for (int i = 0; i < 300 && !back; i++) {
            frames(1);
            back = m.posX == m.originX && m.stats[0] == m.stats[1];
        }
        assertTrue(back);
    }

    @Test
    public void passerByLeavesWhenOffScreen() {
        Actor m = find(4);
        // Moving to x 1200 carries the camera past 500, and the code-4 actor is off screen and
        // leaves the list.
        moveTo(1200, 223);
        frames(3);
        assertTrue(Camera.cameraX > 500);
        assertFalse(inPlay(m));
    }
}
