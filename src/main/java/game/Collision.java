package game;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Small shared helpers: box overlap, random numbers, integer trigonometry on a 256-step circle,
 * image loading with a placeholder, translucent fills and outlined text.
 */
public final class Collision {
    private static final Random random = new Random();
    // sin of i * 2pi / 256, scaled by 4096, for i = 0..255.
    private static final int[] SIN = new int[256];
    // fillAlphaRect's last row image, its width and colour.
    private static Image alphaRow;
    private static int alphaRowWidth;
    private static int alphaRowColor;

    static {
        for (int i = 0; i < 256; i++) {
            double s = Math.sin(i * Math.PI / 128.0);
            // Rounds half away from zero, so the table is symmetric: SIN[64] = 4096, SIN[32] =
            // 2896 (0.7071 * 4096 = 2896.3), SIN[224] = -2896.
            SIN[i] = (int) (s * 4096.0 + (s < 0 ? -0.5 : 0.5));
        }
    }

    private Collision() {
    }

    /** Boxes are {left, top, right, bottom}; true when they overlap. */
    public static boolean intersects(int[] a, int[] b) {
        return a[0] < b[2] && b[0] < a[2] && a[1] < b[3] && b[1] < a[3];
    }

    /** A random int in a..b, both inclusive. */
    public static int randomRange(int a, int b) {
        // An empty or reversed range gives a.
        if (b <= a) {
            return a;
        }
        // The >>> 1 clears the sign bit, so the remainder is never negative. Example:
        // randomRange(3, 5) = 3 + n % 3, which is in 3..5.
        return a + (random.nextInt() >>> 1) % (b - a + 1);
    }

    /** The angle of (dx, dy), 0..255 for a full turn: 0 = +x, 64 = +y (down). */
    public static int atan2Scaled(int dx, int dy) {
        if (dx == 0 && dy == 0) {
            return 0;
        }
        // The negation is done in long, so dx = Integer.MIN_VALUE does not overflow.
        long ax = dx < 0 ? -(long) dx : dx;
        long ay = dy < 0 ? -(long) dy : dy;
        // The first-quadrant angle a (0..64) closest to the direction (ax, ay): the one where
        // |sin(a) * ax - cos(a) * ay| (= r * |sin(a - angle)|) is smallest.
        int best = 0;
        long bestErr = Long.MAX_VALUE;
        for (int a = 0; a <= 64; a++) {
            // SIN[64 - a] is cos(a). The product is long because ax and ay are long.
            long err = SIN[a] * ax - SIN[64 - a] * ay;
            if (err < 0) {
                err = -err;
            }
            // The strict < keeps the smaller angle on a tie.
            if (err < bestErr) {
                bestErr = err;
                best = a;
            }
        }
        if (dx >= 0) {
            // The & 255 turns 256 - 0 into 0. Example: (0, -5) gives best 64, so 192 (straight
            // up); (-1, 0) gives 128.
            return dy >= 0 ? best : (256 - best) & 255;
        }
        return dy >= 0 ? 128 - best : 128 + best;
    }

    /** r * cos(angle * 2pi / 256). */
    public static int cosScaled(int r, int angle) {
        // A quarter turn (64) ahead of sin gives cos. The & 255 wraps any int angle, so -1 reads
        // SIN[255]. The long product keeps fixed-point r from overflowing; the division truncates
        // toward zero. Example: cosScaled(100, 0) = 100.
        return (int) ((long) r * SIN[(angle + 64) & 255] / 4096);
    }

    /** r * sin(angle * 2pi / 256). */
    public static int sinScaled(int r, int angle) {
        return (int) ((long) r * SIN[angle & 255] / 4096);
    }

    /**
     * Loads "/name.png". When it is missing, returns a blank placeholder of one colour: 720x320
     * for the "midlayer" backgrounds (the size TileRenderer scales them to), 16x16 otherwise.
     */
    public static Image load(String name) {
        try {
            return Image.createImage(new StringBuffer("/").append(name).append(".png").toString());
        } catch (Exception e) {
            boolean layer = name.startsWith("midlayer");
            Image image = layer ? Image.createImage(720, 320) : Image.createImage(16, 16);
            Graphics g = image.getGraphics();
            g.setColor(layer ? 0x203048 : 0x808080);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            return image;
        }
    }

    /**
     * Fills a rectangle with argb; the top byte is the alpha (0x80000000 = half-transparent black).
     * A one-row alpha image is drawn h times: MicroEmulator's drawRGB copies the pixels without
     * blending them (and ignores translate and clip), drawImage blends. The last row is kept.
     */
    public static void fillAlphaRect(Graphics g, int x, int y, int w, int h, int argb) {
        // An empty or negative rectangle draws nothing.
        if (w <= 0 || h <= 0) {
            return;
        }
        // The row image is rebuilt only when the width or colour changes; h never needs a rebuild.
        if (alphaRow == null || alphaRowWidth != w || alphaRowColor != argb) {
            int[] row = new int[w];
            for (int i = 0; i < w; i++) {
                row[i] = argb;
            }
            // The true flag keeps each pixel's top byte as its alpha.
            alphaRow = Image.createRGBImage(row, w, 1, true);
            alphaRowWidth = w;
            alphaRowColor = argb;
        }
        for (int j = 0; j < h; j++) {
            g.drawImage(alphaRow, x, y + j, Graphics.TOP | Graphics.LEFT);
        }
    }

    /** Draws s in color; unless outline is -1, first at the 4 neighbours in the outline colour. */
    public static void drawOutlinedText(Graphics g, String s, int x, int y, int anchor, int color, int outline) {
        // -1 is the only value that means no outline; 0 is a black outline.
        if (outline != -1) {
            g.setColor(outline);
            g.drawString(s, x - 1, y, anchor);
            g.drawString(s, x + 1, y, anchor);
            g.drawString(s, x, y - 1, anchor);
            g.drawString(s, x, y + 1, anchor);
        }
        g.setColor(color);
        g.drawString(s, x, y, anchor);
    }
}
