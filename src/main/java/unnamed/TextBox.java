package unnamed;

import javax.microedition.lcdui.Graphics;

import game.Collision;

/**
 * One line of text in a rectangle. A line wider than the rectangle scrolls to the left (a
 * marquee), a few pixels per call, after a short wait at its start.
 */
public final class TextBox {
    private static final int STEP = 2;
    private static final int WAIT = 20;
    // Space between the end of the line and its next copy.
    private static final int GAP = 48;
    /**
     * These two fields are static, so every box shares one scroll position. Call resetScroll when
     * the text changes.
     */
    private static int offset = 0;
    private static int waitTicks = 0;

    private TextBox() {
    }

    public static void draw(Graphics g, String s, Rect r, int color, int outline) {
        g.setFont(Theme.font);
        int width = Theme.font.stringWidth(s);
        int y = r.y + (r.h - Theme.lineHeight) / 2;
        // A line that fits with 4 pixels spare on each side is centred and never scrolls, and the
        // scroll state is left as it is.
        if (width <= r.w - 8) {
            Collision.drawOutlinedText(g, s, r.x + r.w / 2, y, Graphics.HCENTER | Graphics.TOP, color, outline);
            return;
        }
        // The clip is saved and restored around clipRect, which only narrows it, so later drawing
        // is not cut to this rectangle.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        g.clipRect(r.x, r.y, r.w, r.h);
        int x = r.x + 4 - offset;
        Collision.drawOutlinedText(g, s, x, y, Graphics.LEFT | Graphics.TOP, color, outline);
        // The second copy trails by width + GAP so the loop reads without a hole.
        Collision.drawOutlinedText(g, s, x + width + GAP, y, Graphics.LEFT | Graphics.TOP, color, outline);
        g.setClip(clipX, clipY, clipW, clipH);
        // For width 100: 20 waiting calls, then 74 steps of 2 until offset reaches 148 and resets.
        if (waitTicks < WAIT) {
            waitTicks++;
        } else {
            offset += STEP;
            // The second copy has reached the start: go back to the first one and wait again.
            if (offset >= width + GAP) {
                offset = 0;
                waitTicks = 0;
            }
        }
    }

    /** Puts the line back at its start, as when the text changes. */
    public static void resetScroll() {
        offset = 0;
        waitTicks = 0;
    }
}
