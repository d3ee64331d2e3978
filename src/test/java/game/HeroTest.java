/*
 * Drives a freshly started game frame by frame and checks the player's movement, jumping, firing,
 * skills, items, damage, levelling and platform riding through its public fields. Each test starts
 * from a new game that has settled for five frames. Keys go in through Host, and frames run
 * through Play's step loop. Positions and velocities are fixed point with 8 fractional bits, so
 * `<< 8` turns pixels into stored units and `>> 8` turns them back. Some tests set static counters
 * such as Player.chargeMeters and Hazard.firstAidKits to known values before they act, because
 * those values outlive a single game.
 */
package game;

import static game.Play.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

import unnamed.Actor;
import unnamed.Hazard;
import unnamed.HudPanel;
import unnamed.Player;
import unnamed.StateCodes;

public class HeroTest {
    Player hero;

    @Before
    public void start() {
        newGame();
        frames(5);
        hero = Game.player;
    }

    /**
     * Returns the largest upward rise in pixels during a jump by tracking the smallest posY seen.
     * The loop always runs at least 3 frames so that onGround, still true at take-off, cannot end
     * it at once, and it stops at 60 frames. The subtraction binds before `>> 8`: a posY of 51200
     * against a top of 44544 gives 6656 >> 8 = 26 pixels.
     */
    int peak() {
        int top = hero.posY;
        for (int i = 0; i < 60 && (i < 3 || !hero.onGround); i++) {
            frames(1);
            top = Math.min(top, hero.posY);
        }
        return hero.posY - top >> 8;
    }

    @Test
    public void walksAndStops() {
        int x = hero.posX;
        hold(RIGHT, 10);
        // 20 << 8 is 20 pixels in stored units, to be covered within 10 held frames.
        assertTrue(hero.posX - x >= 20 << 8);
        frames(20);
        // Once the hero has been idle for 20 frames, mode is back to 0, the value the movement
        // tests expect after settling.
        assertEquals(0, hero.mode);
    }

    @Test
    public void holdingJumpRisesHigherThanATap() {
        tap(UP);
        // A tap lets go of UP at once, so this measures the short jump.
        int tapped = peak();
        frames(10);
        // UP stays pressed through the whole of peak(), which gives the held jump to compare
        // against.
        Host.press(UP);
        int held = peak();
        Host.release(UP);
        assertTrue(tapped >= 24);
        assertTrue(held > tapped);
        frames(10);
        assertEquals(0, hero.mode);
    }

    @Test
    public void doubleJumpAndAirDashWithItsTrail() {
        tap(UP);
        frames(6);
        // This second UP comes six frames into the first jump, while the hero is still airborne,
        // so it must start the double jump: animation row 6, column 6, with negative (upward)
        // velocity.
        tap(UP);
        assertEquals(StateCodes.animations[6][6], hero.animId);
        assertTrue(hero.velY < 0);
        frames(40);
        tap(UP);
        frames(6);
        Actor before = find(1000);
        int x = hero.posX;
        // KEY_NUM3 in mid-air dashes; the first code-1000 actor in the list must then be a
        // different one, and within 3 frames the hero covers more than 16 pixels.
        tap(Canvas.KEY_NUM3);
        assertEquals(StateCodes.animations[6][5], hero.animId);
        assertNotSame(before, find(1000));
        frames(3);
        assertTrue(hero.posX - x > 16 << 8);
    }

    @Test
    public void crouchesAndDropsThroughAOneWayTile() {
        // x = 248 is the middle of tile column 15, and y = 191 is the last pixel row of tile row
        // 11, so the feet rest on tile row 12.
        moveTo(15 * 16 + 8, 12 * 16 - 1);
        assertTrue(hero.onGround);
        tap(DOWN);
        assertEquals(9, hero.mode);
        int y = hero.posY;
        // The first DOWN only crouches (mode 9). The second DOWN drops the hero through the tile
        // (mode 6) and moves it down at least one whole 16-pixel tile at once.
        tap(DOWN);
        assertEquals(6, hero.mode);
        assertTrue(hero.posY >= y + (16 << 8));
        frames(30);
        // 13 * 16 + 15 = 223 is the bottom pixel row of tile row 13, the floor height the other
        // tests pass to moveTo.
        assertEquals(13 * 16 + 15, hero.posY >> 8);
    }

    @Test
    public void aFastFallLandsHeavily() {
        moveTo(30 * 16 + 8, 20);
        // 9216 is 36 << 8, a falling speed large enough that landing within 8 frames gives mode
        // 10.
        hero.velY = 9216;
        frames(8);
        assertEquals(10, hero.mode);
    }

    @Test
    public void doubleTapRolls() {
        tap(RIGHT);
        frames(1);
        tap(RIGHT);
        assertEquals(16, hero.mode);
        assertEquals(24, hero.animId);
    }

    /**
     * Holds FIRE until the count of code-4 actors grows, for at most 12 frames. Because the loop
     * stops on the frame the new actor appears, the animation is checked on that same frame.
     */
    void fireAndCount(int anim) {
        int before = count(4);
        Host.press(FIRE);
        for (int i = 0; i < 12 && count(4) == before; i++) {
            frames(1);
        }
        Host.release(FIRE);
        assertEquals(anim, hero.animId);
        assertTrue(count(4) > before);
    }

    @Test
    public void firesEachWeaponStandingCrouchedAndInTheAir() {
        moveTo(300, 223);
        // Each of the three weapons is fired standing (animation 16), crouched (21) and after a
        // double jump (19). KEY_NUM7 then moves stats[37] on, so it steps 0, 1, 2 and is back at 0
        // after the third switch.
        for (int weapon = 0; weapon < 3; weapon++) {
            assertEquals(weapon, hero.stats[37]);
            fireAndCount(16);
            frames(15);
            Host.press(DOWN);
            frames(6);
            fireAndCount(21);
            Host.release(DOWN);
            frames(15);
            tap(UP);
            frames(10);
            tap(UP);
            frames(4);
            fireAndCount(19);
            frames(30);
            tap(Canvas.KEY_NUM7);
            frames(10);
        }
        assertEquals(0, hero.stats[37]);
    }

    @Test
    public void aFullChargeMeterRefusesFireUntilItsCooldownEnds() {
        moveTo(300, 223);
        tap(Canvas.KEY_NUM7);
        frames(10);
        // At 49, a single shot brings the meter to exactly 50, full.
        Player.chargeMeters[0][0] = 49;
        fireAndCount(16);
        assertEquals(50, Player.chargeMeters[0][0]);
        assertTrue(Player.chargeMeters[0][1] >= 29); // 30 s, less one if a second ends on that frame
        frames(20);
        // With the meter full, fire is refused: the hero shows animation 18 and the HUD message
        // timer starts.
        tap(FIRE);
        assertEquals(18, hero.animId);
        assertTrue(HudPanel.msgTimer > 0);
        // Running 600 frames lets the cooldown run down, and the meter is then emptied back to 0.
        frames(30 * 20);
        assertEquals(0, Player.chargeMeters[0][0]);
    }

    @Test
    public void skillCostsAFifthOfMaxMp() {
        int mp = hero.stats[2];
        tap(Canvas.KEY_NUM9);
        assertEquals(13, hero.mode);
        // A skill costs stats[3] / 5 taken from stats[2]; a stats[3] of 50, for example, costs 10.
        assertEquals(mp - hero.stats[3] / 5, hero.stats[2]);
        frames(30);
        // With only 1 point left, the skill key is refused: mode does not become 13 and the point
        // is kept.
        hero.stats[2] = 1;
        tap(Canvas.KEY_NUM9);
        assertNotEquals(13, hero.mode);
        assertEquals(1, hero.stats[2]);
    }

    @Test
    public void firstAidKitHealsHalfOfMaxHpUpToTheMaximum() {
        Hazard.firstAidKits = 2;
        hero.stats[0] = 10;
        tap(Canvas.KEY_STAR);
        // Starting from 10, the first kit adds stats[1] / 2. Starting from 10 below stats[1], the
        // second kit is capped at stats[1]. Each use spends one of the two kits.
        assertEquals(10 + hero.stats[1] / 2, hero.stats[0]);
        hero.stats[0] = (short) (hero.stats[1] - 10);
        tap(Canvas.KEY_STAR);
        assertEquals(hero.stats[1], hero.stats[0]);
        assertEquals(0, Hazard.firstAidKits);
    }

    @Test
    public void fourFireStonesSummonTheBird() {
        Hazard.fireStones = 2;
        // With only 2 stones nothing is summoned; with 4, Player.summon gets code 502, and within
        // 20 frames that actor joins the active list.
        tap(Canvas.KEY_POUND);
        assertNull(Player.summon);
        Hazard.fireStones = 4;
        tap(Canvas.KEY_POUND);
        assertEquals(502, unnamed.Resources.types[Player.summon.kind]);
        frames(20);
        assertNotNull(find(502));
    }

    @Test
    public void hurtGivesInvincibilityAndDeathEndsTheGame() {
        int hp = hero.stats[0];
        assertTrue(hero.damage(10));
        // A second hit in the same frame returns false, because the first hit has started
        // invincibility; one frame later the hero is in mode 5.
        assertFalse(hero.damage(10));
        frames(1);
        assertEquals(5, hero.mode);
        assertTrue(hero.stats[0] < hp);
        frames(15);
        // After 15 frames a hit can land again; 999 kills the hero, and 60 frames later Game.state
        // is 27.
        assertTrue(hero.damage(999));
        frames(60);
        assertEquals(27, Game.state);
    }

    @Test
    public void experienceLevelsUpAndMpRegenerates() {
        // Setting stats[35] to stats[11] levels the hero up on the next frame: stats[19] becomes 2
        // and stats[0] is refilled to stats[1]. From 0, stats[2] then regains exactly 1 point
        // within 41 frames.
        hero.stats[35] = hero.stats[11];
        hero.stats[0] = 1;
        frames(1);
        assertEquals(2, hero.stats[19]);
        assertEquals(hero.stats[1], hero.stats[0]);
        hero.stats[2] = 0;
        frames(41);
        assertEquals(1, hero.stats[2]);
    }

    @Test
    public void ridesTheMovingPlatformAcrossAndBack() {
        Actor platform = find(214);
        // fillBox(1, boxB) writes the platform's box, whose element 1 is used as its top. The hero
        // starts 20 pixels above that and lands on it during moveTo's two frames.
        platform.fillBox(1, Actor.boxB);
        moveTo(platform.posX >> 8, Actor.boxB[1] - 20);
        int x = hero.posX;
        // On every one of 130 frames the hero's x must equal the platform's. At frame 70 both are
        // 80 pixels right of the start, and by frame 130 they are back where they began.
        for (int i = 1; i <= 130; i++) {
            frames(1);
            assertEquals(platform.posX, hero.posX);
            if (i == 70) {
                assertEquals(x + (80 << 8), hero.posX);
            }
        }
        assertEquals(x, hero.posX);
        assertSame(platform, hero.ridingActor);
        assertEquals(0, hero.mode);
    }
}
