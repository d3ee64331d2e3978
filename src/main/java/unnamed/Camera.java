package unnamed;

/** The view: top-left corner of the 320x240 screen in world pixels. */
public final class Camera {
    public static int cameraX;
    public static int cameraY;

    private Camera() {
    }

    /** Centres the view on pixel x, y, kept inside a map of mapW x mapH pixels. */
    public static void follow(int x, int y, int mapW, int mapH) {
        // max is applied last, so a map narrower than the screen keeps the view at 0.
        cameraX = Math.max(0, Math.min(x - 160, mapW - 320));
        cameraY = Math.max(0, Math.min(y - 120, mapH - 240));
    }
}
