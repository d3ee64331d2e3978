package unnamed;

import javax.microedition.lcdui.Graphics;

import game.Collision;
import game.Game;
import game.GameScene;

/**
 * Game state 26, the map: the stage as a grid of 240x320-pixel regions, the regions whose outpost
 * has been taken filled in.
 */
public final class MapView {
    /**
     * Regions are 240 px wide and 320 px high, counted from the stage's top-left corner.
     */
    private static final int CELL_W = 240;
    private static final int CELL_H = 320;
    // The drawing area for the grid.
    private static final int AREA_X = 20;
    private static final int AREA_Y = 40;
    private static final int AREA_W = 280;
    private static final int AREA_H = 160;
    // Set by the pause menu, so that leaving the map goes back to it instead of to play.
    public static boolean openedFromMenu = false;
    // Taken regions by [row][column]; regions outside it are not kept.
    private static boolean[][] marked = new boolean[8][32];

    private MapView() {
    }

    /** Marks region (col, row), counted in 240x320-pixel cells of the stage, as taken. */
    public static void markRegion(int col, int row) {
        // Regions outside the 32 x 8 grid are dropped silently.
        if (row >= 0 && row < marked.length && col >= 0 && col < marked[0].length) {
            marked[row][col] = true;
        }
    }

    /** Forgets the taken regions (a new game). */
    public static void clearMarks() {
        marked = new boolean[8][32];
    }

    public static void update() {
        // 20480 is 16384 | 4096, so back, OK/fire or the left soft key leaves the map.
        if (Input.isPressed(8192 | 20480)) {
            if (openedFromMenu) {
                openedFromMenu = false;
                GameScene.setScreen(0);
                Game.setState(5);
            } else {
                Game.setState(4);
            }
        }
    }

    public static void paint(Graphics g) {
        Game.clearScreen(g, 0);
        g.setFont(Theme.font);
        Collision.drawOutlinedText(g, "地图据点", 160, 10, Graphics.HCENTER | Graphics.TOP, 0x03ACFF, -1);
        int mapW = TileRenderer.map.pixelWidth;
        int mapH = TileRenderer.map.pixelHeight;
        // Rounded up so a partial region at the edge still gets a cell: a 2048-px-wide stage gives
        // (2048 + 239) / 240 = 9 columns.
        int cols = (mapW + CELL_W - 1) / CELL_W;
        int rows = (mapH + CELL_H - 1) / CELL_H;
        // The stage is scaled to fit the area with its proportions kept, and centred in it.
        int drawW = AREA_W;
        // Fitted to the width first, then to the height if too tall: a 2048 x 288 stage draws at
        // 280 x 39. A zero-sized stage divides by zero.
        int drawH = mapH * AREA_W / mapW;
        if (drawH > AREA_H) {
            drawH = AREA_H;
            drawW = mapW * AREA_H / mapH;
        }
        int left = AREA_X + (AREA_W - drawW) / 2;
        int top = AREA_Y + (AREA_H - drawH) / 2;
        g.setColor(0x102030);
        g.fillRect(left, top, drawW, drawH);
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                // Multiplying before dividing keeps the cell edges from drifting. The last,
                // partial column is clamped to the drawn area: column 8 of a 2048-px stage ends at
                // 20 + 295, clamped to 300.
                int x0 = left + col * CELL_W * drawW / mapW;
                int y0 = top + row * CELL_H * drawH / mapH;
                int x1 = Math.min(left + (col + 1) * CELL_W * drawW / mapW, left + drawW);
                int y1 = Math.min(top + (row + 1) * CELL_H * drawH / mapH, top + drawH);
                // Regions past the kept grid are drawn as never taken.
                if (row < marked.length && col < marked[0].length && marked[row][col]) {
                    g.setColor(0x2070B0);
                    g.fillRect(x0, y0, x1 - x0, y1 - y0);
                }
                g.setColor(0x285878);
                g.drawRect(x0, y0, x1 - x0, y1 - y0);
            }
        }
        g.setColor(0x03ACFF);
        g.drawRect(left, top, drawW, drawH);
        Collision.drawOutlinedText(g, "返回", 316, 238, Graphics.RIGHT | Graphics.BOTTOM, 0x03ACFF, -1);
    }
}
