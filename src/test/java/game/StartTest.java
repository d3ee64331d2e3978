/*
 * Drives the game through the Play helpers and checks its global static state, so each test begins
 * with newGame. The first test starts a game, counts actors by walking the index-linked list in
 * Game, runs frames and paints. The second plays through stage 0 into stage 1, kills the player
 * and restarts. It then checks that counters, actor modes and the summon are reset, and that a
 * laser shot matches the weapons screen.
 */
package game;

import static game.Play.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.Actor;
import unnamed.Hazard;
import unnamed.HudPanel;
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
        // Actors form a linked list by slot index: nextIndex gives the following slot and -1 ends
        // it, so each live actor is visited once.
        for (int i = Game.headIndex; i != -1; i = Game.nextIndex[i]) {
            Actor a = Game.actors[i];
            hasPlayer |= a == Game.player;
            count++;
        }
        assertTrue(hasPlayer);
        assertTrue(count > 30);
        // Forty frames let the player fall and land; the state must still be 4 afterwards.
        Play.frames(40);
        assertEquals(4, Game.state);
        assertTrue(Game.player.onGround);
        Play.paint();
        // A new game after walking right: its stage loads with the camera on the hero, so the dummy stays.
        hold(RIGHT, 180);
        newGame();
        assertNotNull(find(4));
    }

    @Test
    public void aNewGameAfterDyingStartsAsTheFirstAndEachStageStartsClean() {
        newGame();
        // Targets are tile column centres: 11 * 16 + 8 = 184 px, then 472 and 504, all at y 223.
        moveTo(11 * 16 + 8, 223);
        moveTo(29 * 16 + 8, 223);
        moveTo(31 * 16 + 8, 223);
        tap(SOFT_LEFT);
        tap(RIGHT);
        tap(FIRE);
        paint();
        Player.magicCount = 20;
        hold(FIRE, 25);
        tap(BACK);
        tap(BACK);
        tap(BACK);
        Hazard.fireStones = 4;
        tap(Canvas.KEY_POUND);
        Inventory.addItem(1, 9, 1);
        // posX is shifted right by 8 to give pixels, so positions carry 8 fractional bits; the
        // player stops 16 px left of actor 107.
        moveTo((find(107).posX >> 8) - 16, 223);
        hold(RIGHT, 3);
        tap(FIRE);
        moveTo(find(501).posX >> 8, 223);
        tap(FIRE);
        tap(FIRE);
        frames(3);
        assertEquals(1, Player.stage);
        assertEquals(0, HudPanel.hud[14]);
        assertFalse(Hazard.guardOn);
        Game.player.damage(999);
        frames(60);
        tap(FIRE);
        tap(FIRE);
        paint();
        frames(1);
        assertEquals(0, Player.stage);
        // Summing the five values lets one assertion check them together.
        assertEquals(0, Hazard.fireStones + Hazard.firstAidKits + Player.coins + GameScene.menuIndex + GameScene.weaponStats[0][1]);
        assertNull(Player.summon);
        assertEquals(0, find(501).mode + find(107).mode);
        // A laser shot before the weapons screen is opened does what that screen shows.
        Host.press(FIRE);
        frames(6);
        Host.release(FIRE);
        // Actor 4's stats[4] is read before the weapons screen is ever opened, then compared
        // below.
        int hit = find(4).stats[4];
        tap(SOFT_LEFT);
        tap(RIGHT);
        tap(FIRE);
        paint();
        assertEquals(Game.player.stats[4] + GameScene.weaponStats[0][0], hit);
    }
}
