/*
 * JUnit tests that play a fresh game through Play's static helpers and check pickups, shots, the
 * bird summon, traps, the terminal menu, switches, the outpost and the exit door. Each test moves
 * the hero with moveTo or keys, advances the game with frames, then reads shared static state on
 * Hazard, Player, HudPanel, Progress and Game. Statics such as Hazard.fireStones or Player.coins
 * are set just before the step they affect, because they carry over between tests.
 */
package game;

import static game.Play.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import unnamed.Actor;
import unnamed.Effects;
import unnamed.Hazard;
import unnamed.HudPanel;
import unnamed.Player;
import unnamed.Progress;

public class HazardTest {
    Player hero;

    @Before
    public void start() {
        newGame();
        hero = Game.player;
        // HP is stat 0, the value the damage tests compare; it and stat 1 start at 999 in every
        // test.
        hero.stats[0] = hero.stats[1] = 999;
    }

    void standAt(Actor a) {
        // Positions are fixed point with 8 fraction bits, so >> 8 gives pixels; the two frames let
        // the touch take effect before the caller checks.
        moveTo(a.posX >> 8, a.posY >> 8);
        frames(2);
    }

    @Test
    public void pickupsGiveFireStonesKitsAndGoldWithTheEquippedBonus() {
        Hazard.fireStones = 0;
        Actor stone = find(7);
        standAt(stone);
        assertEquals(1, Hazard.fireStones);
        assertFalse(inPlay(stone));
        // With 4 stones already held, the pickup is refused: it shows the message and stays in
        // play.
        Hazard.fireStones = 4;
        Actor full = find(7);
        standAt(full);
        assertEquals("火鸟石已满！", HudPanel.message);
        assertTrue(inPlay(full));
        Hazard.firstAidKits = 0;
        // 29 * 16 + 8 = 472, the centre of tile column 29; y 223 is the ground line the crate also
        // lands on.
        moveTo(29 * 16 + 8, 223);
        frames(2);
        assertEquals(1, Hazard.firstAidKits);
        Player.coins = 0;
        Inventory.equippedStats[10] = 25;
        moveTo(31 * 16 + 8, 223);
        frames(2);
        // The bonus is cleared before the assert, so a failed check does not leave it set for
        // later tests.
        Inventory.equippedStats[10] = 0;
        assertEquals(62, Player.coins);
    }

    @Test
    public void orbFliesToThePlayerAndAddsMagicSourcesAndCoins() {
        Player.magicCount = 0;
        Player.coins = 0;
        // Kind 2 is the orb; the one 60 px away must reach the hero and credit its scoreValue 7 to
        // both counts, while the one 200 px away must stay put.
        Hazard orb = (Hazard) Actor.spawn(2, hero.posX + (60 << 8), hero.posY - (20 << 8), false);
        orb.scoreValue = 7;
        Actor far = Actor.spawn(2, hero.posX + (200 << 8), hero.posY - (20 << 8), false);
        frames(60);
        assertEquals(7, Player.magicCount);
        assertEquals(7, Player.coins);
        assertFalse(inPlay(orb));
        assertTrue(inPlay(far));
    }

    @Test
    public void heroShotsHurtEnemiesAndRocketsBurstPods() {
        Actor soldier = find(100);
        moveTo((soldier.posX >> 8) - 100, 223);
        frames(3);
        int hp = soldier.stats[0];
        Effects.spawn(hero.posX, hero.posY - (20 << 8), 1, 1, 30);
        frames(30);
        assertTrue(soldier.stats[0] < hp);
        Actor pod = find(9);
        Hazard.taunt = false;
        Effects.spawn(pod.posX, pod.posY - (8 << 8), 3, 1, 30);
        frames(20);
        // Mode 4 is the state these tests treat as destroyed; the pod then stays in play for a
        // while before it is removed.
        assertTrue(Hazard.taunt);
        assertEquals(4, pod.mode);
        frames(40);
        assertFalse(inPlay(pod));
    }

    @Test
    public void monsterShotsHurtThePlayerAndHomingShotsAim() {
        moveTo(300, 223);
        int hp = hero.stats[0];
        Effects.spawn(hero.posX + (40 << 8), hero.posY - (20 << 8), 5, -1, 20);
        frames(30);
        assertTrue(hero.stats[0] < hp);
        frames(20);
        // Spawned right of and above the hero, the homing shot must turn left (velX < 0) and
        // downward (velY > 0, as y grows down).
        Actor homing = Effects.spawn(hero.posX + (60 << 8), hero.posY - (80 << 8), 6, -1, 20);
        frames(2);
        assertTrue(homing.velX < 0);
        assertTrue(homing.velY > 0);
    }

    @Test
    public void birdFollowsThePlayerAndShootsTheNearestEnemy() {
        Actor soldier = find(100);
        moveTo((soldier.posX >> 8) - 120, 223);
        Hazard.fireStones = 4;
        // The pound key with four fire stones summons the bird, which Player.summon then holds.
        tap(javax.microedition.lcdui.Canvas.KEY_POUND);
        Actor bird = Player.summon;
        hold(RIGHT, 30);
        frames(20);
        assertTrue(Math.abs(bird.posX - hero.posX) < 64 << 8);
        assertTrue(bird.posY < hero.posY);
        int hp = soldier.stats[0];
        frames(150);
        assertTrue(soldier.stats[0] < hp || soldier.mode == 4);
    }

    @Test
    public void emitterShotsTrapAndPodBlastHurtThePlayerByTheirDamage() {
        int hp = hero.stats[0];
        Actor trap = find(204);
        standAt(trap);
        assertEquals(1, trap.animId);
        // Damage is reduced by the hero's stat 5: with stat 5 at 2, a hit of 8 takes 999 to 993.
        assertEquals(hp - 8 + hero.stats[5], hero.stats[0]);
        frames(20);
        assertFalse(inPlay(trap));
        Actor pod = find(9);
        moveTo((pod.posX >> 8) - 20, 223);
        hp = hero.stats[0];
        Effects.spawn(hero.posX + (50 << 8), hero.posY - (100 << 8), 10, 1, 0);
        frames(20);
        assertEquals(hp - 8 + hero.stats[5], hero.stats[0]);
        hp = hero.stats[0];
        Effects.spawn(pod.posX - (30 << 8), pod.posY - (8 << 8), 3, 1, 30);
        frames(10);
        // The pod blast hits for 10, less stat 5 as well.
        assertEquals(hp - 10 + hero.stats[5], hero.stats[0]);
        // The emitter spawns falling shots (last: their hits would knock the hero out of the blast).
        moveTo(find(108).posX >> 8, 223);
        frames(100);
        assertTrue(count(121) + count(126) > 0);
    }

    @Test
    public void terminalMenuOpensWithAPressAndPicksAStageWithTheNext() {
        Actor terminal = find(109);
        standAt(terminal);
        hold(FIRE, 3);
        assertTrue(Hazard.menuOpen);
        // No HUD (its HP bar) over the menu; once drawn, the menu reopens where it opened.
        assertEquals(0, pixels(0xD60B0B, 0, 20));
        tap(BACK);
        hold(FIRE, 3);
        assertTrue(Hazard.menuOpen);
        hold(FIRE, 3);
        frames(3);
        assertFalse(Hazard.menuOpen);
        // State 4 is normal play; the pick places the hero at x 3 * 16 + 8 = 56.
        assertEquals(4, Game.state);
        assertEquals(3 * 16 + 8, hero.posX >> 8);
    }

    @Test
    public void switchGoesWithItsBeamSparkWithItsAnimationCrateLandsMarkerRaisesTheLevelMenu() {
        Actor sw = find(300);
        Hazard.beamActive[sw.animId] = 1;
        frames(1);
        // The beam flag is cleared right after one frame, so the next tests start with it off.
        Hazard.beamActive[sw.animId] = 0;
        assertFalse(inPlay(sw));
        Actor spark = Actor.spawn(1, hero.posX, hero.posY, false);
        frames(40);
        assertFalse(inPlay(spark));
        Actor crate = Actor.spawn(40, 33 * 16 << 8, 100 << 8, false);
        frames(30);
        assertEquals(223, crate.posY >> 8);
        Hazard.maxLevel = 0;
        // Loading stage 1 must raise maxLevel from 0 to 1.
        Game.loadStage(1);
        frames(1);
        assertEquals(1, Hazard.maxLevel);
    }

    // A map pixel in region column 6, row 0 (stage 0 x 1440 to 1679), where the outpost falls.
    int mapAtTheOutpost() {
        Game.setState(26);
        int[] px = new int[1];
        // Reads one pixel at (232, 120) of the painted map screen (state 26), then goes back to
        // play.
        paint().getRGB(px, 0, 1, 232, 120, 1, 1);
        Game.setState(4);
        // The mask drops the alpha byte, so the colour compares as plain RGB.
        return px[0] & 0xFFFFFF;
    }

    @Test
    public void outpostFallsAfterFiveHitsAndMarksItsRegion() {
        Actor outpost = find(503);
        moveTo((outpost.posX >> 8) - 60, 223);
        int cleared = Progress.statsCounters[9];
        // 0x102030 is the region's colour before the fall, 0x2070B0 after it.
        assertEquals(0x102030, mapAtTheOutpost());
        for (int i = 0; i < 5; i++) {
            outpost.damage(10);
            frames(1);
        }
        assertEquals("此据点已攻破", HudPanel.message);
        assertEquals(cleared + 1, Progress.statsCounters[9]);
        assertEquals(0x2070B0, mapAtTheOutpost());
        frames(60);
        assertFalse(inPlay(outpost));
        assertFalse(Actor.fireLocked);
        // Loaded again, the cleared outpost shows its ruins, with no bar.
        Game.loadStage(0);
        // The reload and paint must only complete without error.
        paint();
    }

    @Test
    public void exitDoorPlaysSceneThirtyTwoThenLoadsItsStage() {
        Actor door = find(501);
        standAt(door);
        tap(FIRE);
        // FIRE at the door starts scene state 7; another FIRE ends it and loads stage 1, back in
        // state 4.
        assertEquals(7, Game.state);
        paint();
        tap(FIRE);
        frames(3);
        assertEquals(4, Game.state);
        assertEquals(1, Player.stage);
        assertTrue(Hazard.cleared[1]);
    }
}
