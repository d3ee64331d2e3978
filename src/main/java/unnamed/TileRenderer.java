/*
 * Draws a tile map through a 336x272 off-screen buffer that wraps in both directions, so that
 * scrolling only redraws the newly exposed strips. createBuffer must run before updateView and
 * paint. updateView tracks the drawn column and row range in static fields and calls drawTiles for
 * the full view or for the new edges, and paint copies the visible 320x240 window out of the
 * buffer in up to four clipped pieces. loadLayer turns on a scaled mode when game flag 2 or 4 is
 * set. In that mode view positions are rescaled, and decor tiles are drawn straight to the screen
 * by drawOverlay each frame rather than into the buffer.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import game.Collision;
import game.Game;

public final class TileRenderer {
    public static TileMap map;
    public static int bufferWidth;
    public static int bufferHeight;
    private static Image buffer;
    private static Graphics bufferGraphics;
    private static int startCol;
    private static int endCol;
    private static int startRow;
    private static int endRow;
    public static boolean visible;
    private static boolean scaled;
    private static int scaledWidth;
    private static int scaledHeight;
    /**
     * Width and height pairs per layer index, read at index*2 and index*2+1.
     */
    private static short[] sizes = new short[]{720, 320, 720, 320, 720, 320, 720, 320, 720, 320, 720, 320, 720, 320, 720, 320, 720, 320, 720, 320, 720, 320};
    private static short[] offsets = new short[]{288, 283, 283, 283, 283, 283, 283, 283, 123, 283};
    private static String[] layerNames = new String[]{"midlayer3", "midlayer1", "midlayer1", "midlayer1", "midlayer2", "midlayer2", "midlayer2", "", "", ""};
    public static Image layerImage;
    public static int layerCount;
    private static byte layerGround = 0;
    private static byte layerDecor = 1;
    private static byte layerTop = 2;
    private static boolean useBuffer = true;

    public TileRenderer(TileMap tileMap) {
        TileRenderer.map = tileMap;
    }

    public static void loadLayer(int index) {
        // Scaled mode depends on game flags 2 and 4, and the width and height from sizes replace
        // the map size when view positions are rescaled.
        if (!Game.hasFlag((byte)2) && !Game.hasFlag((byte)4)) {
            scaled = false;
            TileRenderer.layerImage = null;
        } else {
            scaled = true;
            scaledWidth = sizes[index * 2];
            scaledHeight = sizes[index * 2 + 1];
            if (layerNames[index].endsWith("null")) {
                TileRenderer.layerImage = null;
                return;
            }
            TileRenderer.layerImage = Collision.load(layerNames[index]);
        }
    }

    public static void createBuffer() {
        // 336x272 is 21x17 tiles of 16 pixels, which is exactly the column and row span updateView
        // tracks, so each tracked tile has its own buffer cell.
        TileRenderer.bufferWidth = 336;
        TileRenderer.bufferHeight = 272;
        TileRenderer.buffer = Image.createImage(TileRenderer.bufferWidth, TileRenderer.bufferHeight);
        bufferGraphics = buffer.getGraphics();
    }

    public final void updateView(int viewX, int viewY, boolean redrawAll) {
        int toRow;
        int fromRow;
        int rowTo;
        int rowFrom;
        int colTo;
        int colFrom;
        if (scaled) {
            // Rescales the view position into the scaled range, for example scaledWidth 720 and
            // pixelWidth 1120 turn viewX 400 into 400*400/800 = 200.
            viewX = viewX * (scaledWidth - 320) / (map.pixelWidth - 320);
            viewY = viewY * (scaledHeight - 240) / (map.pixelHeight - 240);
        }
        // A 320x240 view covers 20x15 tiles, and one extra column and row cover partial tiles,
        // giving 21 columns and 17 rows.
        int fromCol = viewX / 16;
        int toCol = fromCol + 20;
        toRow = (fromRow = viewY / 16) + 15 + 1;
        // A full redraw also resets the tracked range, which makes the two edge checks below do
        // nothing on that call.
        if (redrawAll) {
            this.drawTiles(fromCol, fromRow, toCol, toRow);
            startCol = fromCol;
            startRow = fromRow;
            endCol = toCol;
            endRow = toRow;
        }
        if (startCol != fromCol || endCol != toCol) {
            // When scrolling right only the new columns are drawn, for example an old range of
            // 10..30 and a new one of 12..32 draws 31..32; when scrolling left, columns from
            // fromCol up to the old start are drawn.
            colFrom = startCol < fromCol ? endCol + 1 : fromCol;
            colTo = startCol < fromCol ? toCol : startCol - 1;
            this.drawTiles(colFrom, fromRow, colTo, toRow);
            startCol = fromCol;
            endCol = toCol;
        }
        // Rows are handled the same way, with the full new column span, so a diagonal move also
        // fills the corner.
        if (startRow != fromRow || endRow != toRow) {
            rowFrom = startRow < fromRow ? endRow + 1 : fromRow;
            rowTo = startRow < fromRow ? toRow : startRow - 1;
            this.drawTiles(fromCol, rowFrom, toCol, rowTo);
            startRow = fromRow;
            endRow = toRow;
        }
    }

    // Renders the given tile range into the wrapping off-screen buffer.
    private void drawTiles(int fromCol, int fromRow, int toCol, int toRow) {
        int tile = 0;
        // The range is clamped to the map, so edges beyond it draw nothing.
        if (fromCol < 0) {
            fromCol = 0;
        }
        if (fromRow < 0) {
            fromRow = 0;
        }
        if (toCol >= map.cols) {
            toCol = map.cols - 1;
        }
        if (toRow >= map.rows) {
            toRow = map.rows - 1;
        }
        // The buffer position wraps by modulo, for example row 20 lands at 320 % 272 = 48.
        int destY = (fromRow << 4) % bufferHeight;
        for (int row = fromRow; row <= toRow; row++) {
            int destX = (fromCol << 4) % bufferWidth;
            for (int col = fromCol; col <= toCol; col++) {
                for (int layer = 0; layer < map.layers; layer++) {
                    int index = map.cols * row + col;
                    if (layer == 0) {
                        // Values below -1 are signed bytes that are masked into the range 0..255,
                        // so -2 becomes 254, while -1 stays as an empty cell.
                        if ((tile = map.groundTiles[index]) < -1) {
                            tile &= 255;
                        }
                    } else if (layer == layerDecor) {
                        if ((tile = map.decorTiles[index]) < -1) {
                            tile &= 255;
                        }
                    } else if (layer == layerTop) {
                        tile = map.tileAt(col, row);
                    }
                    if (tile >= 0) {
                        if (layer == 0) {
                            // Two lookups resolve a tile: a source index with a transform, then a
                            // pair of tile set and frame.
                            int src = map.groundSrcIdx[tile << 1] & 255;
                            byte transform = map.groundSrcIdx[(tile << 1) + 1];
                            tile = src << 1;
                            byte set = map.groundSrc[tile++];
                            int frame = map.groundSrc[tile] & 255;
                            TileMap.tileSets[set].draw(bufferGraphics, frame, destX, destY, Graphics.TOP | Graphics.LEFT, transform);
                        } else if (layer == 1 && !scaled) {
                            int src = map.decorSrcIdx[tile << 1] & 255;
                            byte transform = map.decorSrcIdx[(tile << 1) + 1];
                            tile = src << 1;
                            byte set = map.decorSrc[tile++];
                            int frame = map.decorSrc[tile] & 255;
                            TileMap.tileSets[set].draw(bufferGraphics, frame, destX, destY, Graphics.TOP | Graphics.LEFT, transform);
                        }
                    } else if (layer == 0) {
                        bufferGraphics.setColor(0);
                        bufferGraphics.setClip(destX, destY, 16, 16);
                        bufferGraphics.fillRect(destX, destY, 16, 16);
                    }
                }
                destX += 16;
                if (destX >= bufferWidth) {
                    destX -= bufferWidth;
                }
            }
            destY += 16;
            if (destY >= bufferHeight) {
                destY -= bufferHeight;
            }
        }
    }

    public final void paint(Graphics graphics, int viewX, int viewY) {
        int wrapY = 0;
        // viewY is replaced by its scaled value below, so the unscaled value is kept for
        // drawOverlay, which works in map coordinates.
        int originalY = viewY;
        int srcX;
        int wrapX;
        if (scaled) {
            int scaledX = viewX * (scaledWidth - 320) / (map.pixelWidth - 320);
            viewY = viewY * (scaledHeight - 240) / (map.pixelHeight - 240);
            // wrapX is where the right edge of the window falls in the buffer, for example viewX
            // 100 gives srcX 100 and wrapX 420 % 336 = 84.
            srcX = scaledX % bufferWidth;
            wrapX = (scaledX + 320) % bufferWidth;
        } else {
            srcX = viewX % bufferWidth;
            wrapX = (viewX + 320) % bufferWidth;
        }
        int srcY;
        if (scaled) {
            // At or past the bottom of the scaled range the source row is pinned and wrapY stays
            // 0, which leaves a zero-height second piece.
            if (viewY >= scaledHeight - 240) {
                srcY = scaledHeight - 240;
            } else {
                srcY = viewY;
                wrapY = (viewY + 240) % bufferHeight;
            }
        } else {
            srcY = viewY % bufferHeight;
            wrapY = (viewY + 240) % bufferHeight;
        }
        if (visible) {
            if (!useBuffer) {
                drawOverlay(graphics, viewX / 16, originalY / 16, viewX % 16, originalY % 16);
            } else if (wrapX > srcX) {
                if (wrapY > srcY) {
                    drawRegion(graphics, srcX, srcY, 320, 240, 0, 0);
                } else {
                    drawRegion(graphics, srcX, srcY, 320, 240 - wrapY, 0, 0);
                    drawRegion(graphics, srcX, 0, 320, wrapY, 0, 240 - wrapY);
                }
            } else if (wrapY > srcY) {
                // For the example above, buffer x 100..335 goes to screen x 0 and buffer x 0..83
                // goes to screen x 236.
                drawRegion(graphics, srcX, srcY, 320 - wrapX, 240, 0, 0);
                drawRegion(graphics, 0, srcY, wrapX, 240, 320 - wrapX, 0);
            } else {
                drawRegion(graphics, srcX, srcY, 320 - wrapX, 240 - wrapY, 0, 0);
                drawRegion(graphics, srcX, 0, 320 - wrapX, wrapY, 0, 240 - wrapY);
                drawRegion(graphics, 0, srcY, wrapX, 240 - wrapY, 320 - wrapX, 0);
                drawRegion(graphics, 0, 0, wrapX, wrapY, 320 - wrapX, 240 - wrapY);
            }
        }
        if (Game.state >= 7) {
            Effects.draw(graphics);
        }
        // An Effects run of type 2 and 1000 starts whenever the overlay is showing and no effect
        // is active.
        if (Overlay.showing && !Effects.isActive()) {
            Effects.start(2, 1000);
        }
        // Decor is drawn after the buffer in scaled mode so it sits over the scaled background.
        if (scaled && visible) {
            drawOverlay(graphics, viewX / 16, originalY / 16, viewX % 16, originalY % 16);
        }
    }

    private static void drawOverlay(Graphics graphics, int col, int row, int offsetX, int offsetY) {
        // It covers 21 columns and 16 rows from the top-left tile, shifted by the sub-tile offset
        // in pixels.
        int maxRow = row + 15;
        int maxCol = col + 20;
        for (int i = row; i <= maxRow; i++) {
            if (i >= 0) {
                // Rows are visited in rising order, so the first row past the map ends the whole
                // method, while a column past the map ends only that row.
                if (i >= map.rows) {
                    return;
                }
                for (int j = col; j <= maxCol; j++) {
                    if (j >= 0) {
                        if (j >= map.cols) break;
                        int drawX = (j - col) * TileMap.tileWidth - offsetX;
                        int drawY = (i - row) * TileMap.tileHeight - offsetY;
                        int ground = map.groundTiles[i * map.cols + j];
                        if (ground != -1) ground &= 255;
                        // Ground is drawn here only outside scaled mode, which is when the buffer
                        // path is turned off.
                        if (!scaled && ground >= 0) {
                            byte src = map.groundSrcIdx[ground << 1];
                            byte transform = map.groundSrcIdx[(ground << 1) + 1];
                            int pair = src << 1;
                            byte set = map.groundSrc[pair++];
                            byte frame = map.groundSrc[pair];
                            TileMap.tileSets[set].draw(graphics, frame, drawX, drawY, Graphics.TOP | Graphics.LEFT, transform);
                        }
                        int decor = map.decorTiles[i * map.cols + j];
                        if (decor != -1) decor &= 255;
                        if (decor >= 0) {
                            int src = map.decorSrcIdx[decor << 1] & 255;
                            byte transform = map.decorSrcIdx[(decor << 1) + 1];
                            int pair = src << 1;
                            byte set = map.decorSrc[pair++];
                            int frame = map.decorSrc[pair] & 255;
                            TileMap.tileSets[set].draw(graphics, frame, drawX, drawY, Graphics.TOP | Graphics.LEFT, transform);
                        }
                    }
                }
            }
        }
    }

    private static void drawRegion(Graphics graphics, int sourceX, int sourceY, int width, int height, int destX, int destY) {
        // The clip keeps only the destination rectangle, and drawing the whole buffer at dest
        // minus source lines up sourceX with destX, for example source 100 and dest 0 places the
        // image at x -100.
        graphics.setClip(destX, destY, width, height);
        graphics.drawImage(buffer, destX - sourceX, destY - sourceY, Graphics.TOP | Graphics.LEFT);
    }
}
