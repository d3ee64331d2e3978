package unnamed;

import javax.microedition.lcdui.Font;

/**
 * The font the menus draw with, its line height, and the labels of the confirm step.
 */
public final class Theme {
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * This is read once at class load, so replacing font later leaves lineHeight unchanged.
     */
    public static int lineHeight = font.getHeight();
    // Left and right soft key of a yes/no question.
    public static String[] confirmLabels = new String[]{"确定", "返回"};

    private Theme() {
    }
}
