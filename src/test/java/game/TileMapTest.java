/*
 * Checks TileRenderer in two ways: that incremental scrolling of its wrapping buffer draws the
 * same frame as a full redraw, and that a stage with flag 2 draws a mid layer that scrolls slower
 * than the camera. Each check renders through pixels and compares the raw pixel arrays.
 */
package game;

import static game.Play.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.TileRenderer;

public class TileMapTest {
    /**
     * Returns the 320 x 240 view at camera (x, y) row by row, so pixel (col, row) sits at row *
     * 320 + col.
     */
    static int[] pixels(TileRenderer tiles, int x, int y) {
        Image image = Image.createImage(320, 240);
        tiles.paint(image.getGraphics(), x, y);
        int[] px = new int[320 * 240];
        image.getRGB(px, 0, 320, 0, 0, 320, 240);
        return px;
    }

    @Test
    public void scrollingFillsTheExposedStripsOfTheWrappingBuffer() {
        newGame();
        TileRenderer tiles = new TileRenderer(TileRenderer.map);
        // Passing true fills the whole buffer; false, as in the loops, refills only the strips the
        // move exposed.
        tiles.updateView(0, 0, true);
        int x = 0;
        int y = 0;
        // Forty 13 px steps end at x = 520, and y climbs 2 px for 20 steps to 40, then returns to
        // 0.
        for (int i = 0; i < 40; i++) {
            x += 13;
            y = i < 20 ? y + 2 : y - 2;
            tiles.updateView(x, y, false);
        }
        int[] scrolled = pixels(tiles, x, y);
        tiles.updateView(x, y, true);
        // A full redraw at the same spot must match, so no exposed strip was left stale.
        assertArrayEquals(pixels(tiles, x, y), scrolled);
        for (int i = 0; i < 30; i++) {
            // Thirty 11 px steps left bring x from 520 to 190.
            x -= 11;
            tiles.updateView(x, y, false);
        }
        scrolled = pixels(tiles, x, y);
        tiles.updateView(x, y, true);
        assertArrayEquals(pixels(tiles, x, y), scrolled);
    }

    @Test
    public void flagTwoStageShowsTheScaledMidLayer() {
        newGame();
        assertFalse(Game.hasFlag((byte) 2));
        assertNull(TileRenderer.layerImage);
        Game.loadStage(1);
        assertTrue(Game.hasFlag((byte) 2));
        assertNotNull(TileRenderer.layerImage);
        TileRenderer tiles = new TileRenderer(TileRenderer.map);
        tiles.updateView(480, 0, true);
        int[] far = pixels(tiles, 480, 0);
        tiles.updateView(0, 0, true);
        int[] near = pixels(tiles, 0, 0);
        // The mid layer moves 400 px over the 960 px the camera can travel: 200 px here (rows
        // without decor, which moves with the camera).
        for (int row = 40; row <= 120; row += 40) {
            assertEquals(near[row * 320 + 210], far[row * 320 + 10]);
        }
        // The frames as a whole must still differ.
        assertFalse(java.util.Arrays.equals(near, far));
    }
}
