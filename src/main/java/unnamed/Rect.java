package unnamed;

/**
 * A screen rectangle in pixels: left, top, width, height.
 */
public final class Rect {
    public int x;
    public int y;
    public int w;
    public int h;

    /**
     * No checks: negative widths or heights are kept as given.
     */
    public Rect(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }
}
