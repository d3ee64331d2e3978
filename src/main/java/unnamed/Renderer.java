package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A sprite set or a tile set. The art is missing, so a set is a plain colour and everything is
 * drawn as plain coloured boxes.
 */
public final class Renderer {
    /**
     * frames[setIndex] is the flat frame table of a sprite set, 12 shorts a frame: duration, body
     * box l,t,r,b, hit box l,t,r,b, attack id, moveX, moveY.
     */
    public static short[][] frames;
    public int index;
    /** anims[a] = {loop flag, frame index...}. */
    public short[][] anims;
    /** The placeholder colour, 0xRRGGBB. */
    final int color;

    public Renderer(int index, int color, short[][] anims) {
        this.index = index;
        // The mask drops any alpha bits, so shade and lighter work on RGB only.
        this.color = color & 0xFFFFFF;
        this.anims = anims;
    }

    public short[] getFrameData() {
        // Null before Resources.load hands over the frames, or for an index past the table.
        return frames == null || index >= frames.length ? null : frames[index];
    }

    // Tile-set use: one 16x16 cell at x,y (anchor TOP|LEFT), a darker shade for each higher frame
    // number and a 1-px lighter border so the cells can be told apart. The transform is ignored.
    public void draw(Graphics g, int frame, int x, int y, int anchor, int transform) {
        int w = TileMap.tileWidth;
        int h = TileMap.tileHeight;
        // The caller may leave any clip behind (TileRenderer clips only empty cells), so the cell
        // sets its own and puts the old one back.
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        g.setClip(x, y, w, h);
        // Frame 0 draws at full colour and frames 1..3 at 3/4, 2/4 and 1/4, then the cycle
        // repeats: 0x3070E0 at frame 1 becomes 0x2454A8.
        int c = shade(color, 4 - (frame & 3), 4);
        g.setColor(lighter(c));
        g.fillRect(x, y, w, h);
        g.setColor(c);
        // The inner fill leaves a 1-px ring of the lighter shade.
        g.fillRect(x + 1, y + 1, w - 2, h - 2);
        // The caller's clip is restored, since setClip replaces the clip rather than intersecting
        // it.
        g.setClip(cx, cy, cw, ch);
    }

    // Each channel times num / den.
    static int shade(int c, int num, int den) {
        return (((c >> 16) & 255) * num / den) << 16 | (((c >> 8) & 255) * num / den) << 8 | (c & 255) * num / den;
    }

    // Each channel halfway to white.
    static int lighter(int c) {
        // This halves the gap to white per channel. The mask drops bits shifted across from the
        // channel above, and no channel can carry: 0x2454A8 becomes 0x91A9D3.
        return c + ((0xFFFFFF - c) >> 1 & 0x7F7F7F);
    }
}
