/*
 * Opens the pause menu with SOFT_LEFT from a fresh game (Game.state 5) and checks its six rows.
 * Rows 0 to 3 set GameScene.state to row + 1 (status, weapon levels, bird levels, quests), row 4
 * switches Game.state to the map, and row 5 opens the system menu. Each test opens rows through
 * open(), which steps RIGHT, presses FIRE and paints. Some values, such as weaponStats[0][0] and
 * birdAttack, are checked only after paint() has run.
 */
package game;

import static game.Play.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import unnamed.Draw;
import unnamed.MapView;
import unnamed.Overlay;
import unnamed.Player;

public class PauseMenuTest {
    @Before
    public void openMenu() {
        newGame();
        frames(3);
        // menuIndex is static and keeps its place across menu openings, so it is reset here to
        // give every test the same start.
        GameScene.menuIndex = 0;
        tap(SOFT_LEFT);
        assertEquals(5, Game.state);
        paint();
    }

    /** Opens menu row `row` (0..5) from the menu's current position. */
    void open(int row) {
        // RIGHT wraps from 5 back to 0, so this loop reaches any row from 0 to 5.
        while (GameScene.menuIndex != row) {
            tap(RIGHT);
        }
        tap(FIRE);
        paint();
    }

    @Test
    public void menuWrapsKeepsItsPlaceAndBackResumesPlay() {
        // LEFT from row 0 wraps to 5, and RIGHT wraps back to 0.
        tap(LEFT);
        assertEquals(5, GameScene.menuIndex);
        tap(RIGHT);
        assertEquals(0, GameScene.menuIndex);
        tap(RIGHT);
        tap(RIGHT);
        assertEquals(2, Draw.getValue(0, 9) - GameScene.menuScroll);
        // BACK resumes play in state 4; reopening the menu keeps row 2 selected with
        // GameScene.state 0.
        tap(BACK);
        assertEquals(4, Game.state);
        tap(SOFT_LEFT);
        assertEquals(2, GameScene.menuIndex);
        assertEquals(0, GameScene.state);
    }

    @Test
    public void statusScreenShowsTheHero() {
        open(0);
        assertEquals(1, GameScene.state);
        // The hero's figure (sprite set 0's colour) stands where the screen places it.
        short[] b = Draw.getBounds(0, 3);
        int[] px = new int[1];
        paint().getRGB(px, 0, 1, b[0] + b[2] + 30, b[1] + b[3] - 39, 1, 1);
        assertEquals(0x3070E0, px[0] & 0xFFFFFF);
        tap(BACK);
        assertEquals(0, GameScene.state);
    }

    @Test
    public void holdingOkSpendsMagicSourcesOnAWeaponLevel() {
        open(1);
        assertEquals(2, GameScene.state);
        // No HUD under the menu: its HP bar would show through the half-black veil.
        assertEquals(0, pixels(0x6B0505, 0, 20));
        // From level 0 with no progress and 25 sources, holding OK spends nothing in the first 5
        // frames. By 25 frames it has spent 20 (25 to 5) and raised the level to 1, and the next
        // paint updates weaponStats[0][0] to 65.
        GameScene.weaponStats[0][1] = 0;
        GameScene.weaponProgress[0] = 0;
        Player.magicCount = 25;
        Host.press(FIRE);
        frames(5);
        assertEquals(25, Player.magicCount);
        frames(20);
        Host.release(FIRE);
        assertEquals(5, Player.magicCount);
        assertEquals(1, GameScene.weaponStats[0][1]);
        paint();
        assertEquals(65, GameScene.weaponStats[0][0]);
        tap(BACK);
        GameScene.weaponProgress[0] = 0;
        Player.magicCount = 0;
        hold(FIRE, 8);
        // 魔源不足 holds the screen: back only closes the message.
        tap(BACK);
        assertEquals(2, GameScene.state);
        // Two DOWNs select weapon row 2, which is set to level 10. Holding OK there with 3 sources
        // spends none of them and the screen stays open.
        tap(DOWN);
        tap(DOWN);
        GameScene.weaponStats[2][1] = 10;
        paint();
        Player.magicCount = 3;
        hold(FIRE, 8);
        assertEquals(3, Player.magicCount);
        tap(BACK);
        assertEquals(2, GameScene.state);
    }

    @Test
    public void holdingOkRaisesTheFireBird() {
        open(2);
        assertEquals(3, GameScene.state);
        // Holding OK for 30 frames with 20 sources raises the first bird entry from 0 to 1. After
        // BACK and DOWN, the same hold raises the second entry, and the next paint sets birdAttack
        // to 45.
        GameScene.birdStats[0][0] = 0;
        GameScene.birdStats[0][1] = 0;
        Player.magicCount = 20;
        hold(FIRE, 30);
        assertEquals(1, GameScene.birdStats[0][0]);
        tap(BACK);
        tap(DOWN);
        Player.magicCount = 20;
        hold(FIRE, 30);
        assertEquals(1, GameScene.birdStats[1][0]);
        paint();
        assertEquals(45, GameScene.birdAttack);
    }

    @Test
    public void questScreenListsActiveQuests() {
        // Quests 2 and 15 are the only ones set, so two texts are listed, each with its own status
        // suffix. Both are reset at the end because the array is static.
        Overlay.questProgress[2] = 5;
        Overlay.questProgress[15] = 99;
        open(3);
        assertEquals(4, GameScene.state);
        assertEquals(2, GameScene.questTexts.length);
        assertTrue(GameScene.questTexts[0][0].endsWith("(未完成)"));
        assertTrue(GameScene.questTexts[1][0].endsWith("(未提交)"));
        Overlay.questProgress[2] = Overlay.questProgress[15] = 0;
    }

    @Test
    public void mapOpensFromTheMenuAndGoesBackToIt() {
        open(4);
        assertEquals(26, Game.state);
        assertTrue(MapView.openedFromMenu);
        tap(BACK);
        assertEquals(5, Game.state);
        assertEquals(0, GameScene.state);
    }

    @Test
    public void systemMenuRowsAndConfirmedReturnToTheMainMenu() {
        open(5);
        assertEquals(5, GameScene.state);
        // The second row opens state 9 and the third opens state 21, and BACK from each returns to
        // the menu. The fourth row stays in state 5 and draws its question.
        tap(DOWN);
        tap(FIRE);
        assertEquals(9, Game.state);
        paint();
        tap(BACK);
        assertEquals(5, Game.state);
        tap(DOWN);
        tap(FIRE);
        assertEquals(21, Game.state);
        paint();
        tap(BACK);
        tap(DOWN);
        tap(FIRE);
        assertEquals(5, Game.state);
        // The question 是否返回主菜单? in its own colour, not dimmed.
        assertTrue(pixels(240895, 100, 20) > 0);
        tap(BACK);
        assertEquals(5, Game.state);
        // Two FIREs confirm the return and reach the main menu (state 1) on the next frame, and a
        // further FIRE starts play again.
        tap(FIRE);
        tap(FIRE);
        frames(1);
        assertEquals(1, Game.state);
        tap(FIRE);
        assertEquals(4, Game.state);
        tap(SOFT_LEFT);
        open(5);
        // Holding OK on the system menu's first row resumes play, and the held key must not put
        // the hero into mode 3.
        hold(FIRE, 3);
        assertEquals(4, Game.state);
        assertNotEquals(3, Game.player.mode);
    }

    @Test
    public void systemMenuCursorAndBoxPassOverAnEmptyEntry() {
        String[] items = Game.menuItems;
        // With the second entry empty, a single DOWN skips over it to items[2]. Its box is drawn
        // on the second packed row, and FIRE opens state 21, the same state that row opened in the
        // test above.
        Game.menuItems = new String[]{items[0], "", items[2], items[3]};
        try {
            open(5);
            tap(DOWN);
            // The box stands on the second packed row, where 关于游戏 is drawn.
            short[] b = Draw.getBounds(5, 4);
            int[] px = new int[1];
            paint().getRGB(px, 0, 1, b[0] - Draw.originX + b[2] / 2, b[1] - Draw.originY, 1, 1);
            assertEquals(240895, px[0] & 0xFFFFFF);
            tap(FIRE);
            assertEquals(21, Game.state);
        } finally {
            // menuItems is static, so it is restored even when an assertion fails.
            Game.menuItems = items;
        }
    }
}
