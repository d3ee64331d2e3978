package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import game.Collision;

/**
 * The layouts of GameScene's seven forms as data, and their drawing. Form 0 is the pause menu, 1
 * the hero's status, 2 the weapon upgrades, 3 the fire-bird upgrades, 4 the quests, 5 the system
 * menu and 6 the message box.
 * An element is {x, y, w, h, kind, value} in screen pixels. The value is a label's alignment (0
 * left, 1 centred, 2 left and dimmed, for a note); for the other kinds it is a stored number
 * (getValue/setValue).
 */
public final class Draw {
    // Dark panel with a bright border.
    private static final short PANEL = 0;
    // A label from the labels table.
    private static final short TEXT = 1;
    // Black slot with a dim border: bars, frames, rows.
    private static final short SLOT = 2;
    // Draws nothing: a place GameScene draws into, or a stored value.
    private static final short NONE = 3;
    // A slot with its label centred: the menu entries.
    private static final short BUTTON = 4;
    // A slot for text of several lines, wrapped to its width.
    private static final short AREA = 5;
    // A bright border only, over what is behind it.
    private static final short FRAME = 6;

    // The fills are opaque: MicroEmulator's drawRGB does not blend alpha into a mutable image.
    private static final int PANEL_FILL = 0x0A1A2A;
    private static final int BORDER = 0x03ACFF;
    private static final int SLOT_FILL = 0x000000;
    private static final int SLOT_BORDER = 0x285878;
    private static final int LABEL = 0x03ACFF;
    private static final int NOTE = 0x7090A0;

    /**
     * Elements are addressed by their index in the form, and labels uses the same indices.
     * Inserting or removing a row shifts every later index and must be matched in labels.
     */
    public static short[][][] elements = new short[][][]{
        {
            // Form 0, the pause menu: six entries in a row (left and right move), the title of the
            // selected one below them. GameScene places the hero of form 1 by entry 3. The
            // highlighted entry is drawn before the others, so nothing here covers the entries.
            {8, 60, 304, 120, FRAME, 0},
            {14, 100, 46, 40, BUTTON, 0},
            {64, 100, 46, 40, BUTTON, 0},
            {114, 100, 46, 40, BUTTON, 0},
            {164, 100, 46, 40, BUTTON, 0},
            {214, 100, 46, 40, BUTTON, 0},
            {264, 100, 46, 40, BUTTON, 0},
            {8, 66, 304, 24, TEXT, 1},
            {8, 184, 304, 20, TEXT, 1},
            // 9: the menu position (menuScroll + menuIndex).
            {0, 0, 0, 0, NONE, 0},
            {0, 0, 0, 0, NONE, 0},
            {0, 0, 0, 0, NONE, 0},
            {0, 0, 0, 0, NONE, 0},
            {0, 0, 0, 0, NONE, 0},
            {0, 0, 0, 0, NONE, 0},
            // 15: the title line.
            {8, 148, 304, 24, NONE, 0}
        },
        {
            // Form 1, the status: stats on the left, the hero in the middle, weapons on the right.
            {4, 4, 312, 232, PANEL, 0},
            {4, 8, 312, 20, TEXT, 1},
            {12, 34, 132, 162, SLOT, 0},
            {150, 34, 80, 100, SLOT, 0},
            {236, 34, 76, 162, SLOT, 0},
            {18, 44, 56, 24, TEXT, 0},
            {18, 82, 56, 24, TEXT, 0},
            {18, 120, 56, 24, TEXT, 0},
            {18, 158, 56, 24, TEXT, 0},
            {0, 0, 0, 0, NONE, 0},
            {4, 210, 312, 20, TEXT, 1},
            {150, 138, 80, 20, TEXT, 1},
            {0, 0, 0, 0, NONE, 0},
            {0, 0, 0, 0, NONE, 0},
            {0, 0, 0, 0, NONE, 0},
            {0, 0, 0, 0, NONE, 0},
            {0, 0, 0, 0, NONE, 0},
            {0, 0, 0, 0, NONE, 0},
            // 18..23: numbers (hp / max hp, exp, level, stat 11).
            {72, 52, 32, 9, NONE, 0},
            {104, 44, 8, 24, TEXT, 1},
            {112, 52, 32, 9, NONE, 0},
            {80, 90, 56, 9, NONE, 0},
            {80, 128, 56, 9, NONE, 0},
            {80, 166, 56, 9, NONE, 0},
            {236, 38, 76, 20, TEXT, 1},
            // 25..27: the weapon names.
            {242, 66, 64, 26, SLOT, 0},
            {242, 106, 64, 26, SLOT, 0},
            {242, 146, 64, 26, SLOT, 0}
        },
        {
            // Form 2, the weapons: five rows to raise, and the laser's cooldown (always 0) as a
            // row of its own after the laser's attack. Columns: name, number, bar.
            {4, 26, 312, 188, PANEL, 0},
            {16, 28, 96, 20, TEXT, 0},
            {116, 28, 40, 20, TEXT, 1},
            {170, 28, 120, 20, TEXT, 1},
            {0, 0, 0, 0, NONE, 0},
            {16, 50, 96, 24, TEXT, 0},
            {16, 102, 96, 24, TEXT, 0},
            {16, 128, 96, 24, TEXT, 0},
            {16, 154, 96, 24, TEXT, 0},
            {16, 180, 96, 24, TEXT, 0},
            {16, 76, 96, 24, TEXT, 0},
            {170, 76, 120, 24, TEXT, 2},
            {150, 76, 16, 24, TEXT, 0},
            {150, 128, 16, 24, TEXT, 0},
            {150, 180, 16, 24, TEXT, 0},
            {0, 0, 0, 0, NONE, 0},
            {0, 0, 0, 0, NONE, 0},
            {0, 0, 0, 0, NONE, 0},
            {0, 0, 0, 0, NONE, 0},
            {0, 0, 0, 0, NONE, 0},
            {0, 0, 0, 0, NONE, 0},
            {0, 0, 0, 0, NONE, 0},
            {0, 0, 0, 0, NONE, 0},
            // 23..27: the progress bars of weapons 0..4 (the bar is drawn from x + 1, y + 1).
            {170, 57, 120, 9, SLOT, 0},
            {170, 109, 120, 9, SLOT, 0},
            {170, 135, 120, 9, SLOT, 0},
            {170, 161, 120, 9, SLOT, 0},
            {170, 187, 120, 9, SLOT, 0},
            // 28..33: the numbers: laser attack, laser cooldown, shotgun attack and cooldown,
            // rocket attack and cooldown.
            {116, 58, 40, 9, NONE, 0},
            {116, 84, 40, 9, NONE, 0},
            {116, 110, 40, 9, NONE, 0},
            {116, 136, 40, 9, NONE, 0},
            {116, 162, 40, 9, NONE, 0},
            {116, 188, 40, 9, NONE, 0},
            {0, 0, 0, 0, NONE, 0},
            {0, 0, 0, 0, NONE, 0},
            {0, 0, 0, 0, NONE, 0},
            {0, 0, 0, 0, NONE, 0},
            {0, 0, 0, 0, NONE, 0},
            // 39..43: the rows of selection 0..4.
            {10, 50, 300, 24, NONE, 0},
            {10, 102, 300, 24, NONE, 0},
            {10, 128, 300, 24, NONE, 0},
            {10, 154, 300, 24, NONE, 0},
            {10, 180, 300, 24, NONE, 0}
        },
        {
            // Form 3, the fire bird: the bird in a frame, then the attack and duration rows.
            {4, 26, 312, 188, PANEL, 0},
            {4, 28, 312, 20, TEXT, 1},
            {0, 0, 0, 0, NONE, 0},
            {16, 134, 96, 26, TEXT, 0},
            {16, 166, 96, 26, TEXT, 0},
            {116, 116, 40, 18, TEXT, 1},
            {170, 116, 120, 18, TEXT, 1},
            {0, 0, 0, 0, NONE, 0},
            // 8: the attack bar.
            {170, 142, 120, 9, SLOT, 0},
            {150, 166, 16, 26, TEXT, 0},
            // 10: the duration bar.
            {170, 174, 120, 9, SLOT, 0},
            // 11: the bird's frame; GameScene draws the bird at x 160, its feet 7 above the bottom.
            {120, 50, 80, 64, SLOT, 0},
            // 12, 13: the attack and duration numbers.
            {116, 143, 40, 9, NONE, 0},
            {116, 175, 40, 9, NONE, 0},
            // 14, 15: the rows of selection 0 and 1.
            {10, 134, 300, 26, NONE, 0},
            {10, 166, 300, 26, NONE, 0}
        },
        {
            // Form 4, the quests: a list of four rows, and the first quest's description.
            {4, 4, 312, 232, PANEL, 0},
            {4, 8, 312, 20, TEXT, 1},
            {4, 212, 312, 20, TEXT, 1},
            {12, 32, 296, 96, SLOT, 0},
            {12, 134, 296, 74, AREA, 0}
        },
        {
            // Form 5, the system menu: four rows (3..6), one per entry of Game.menuItems.
            {70, 36, 180, 168, PANEL, 0},
            {70, 42, 180, 20, TEXT, 1},
            {70, 178, 180, 20, TEXT, 1},
            {96, 70, 128, 22, SLOT, 0},
            {96, 96, 128, 22, SLOT, 0},
            {96, 122, 128, 22, SLOT, 0},
            {96, 148, 128, 22, SLOT, 0}
        },
        {
            // Form 6, the message box: the message goes in element 2.
            {40, 84, 240, 72, PANEL, 0},
            {40, 130, 240, 20, TEXT, 1},
            {48, 92, 224, 30, NONE, 0}
        }
    };

    // The text of each TEXT or BUTTON element, by form and element.
    private static String[][] labels = new String[][]{
        {null, "状态", "武器", "火鸟", "任务", "地图", "系统", "游戏暂停", "左右键选择  确定键进入  返回键继续游戏"},
        {null, "人物状态", null, null, null, "生命", "经验", "等级", "升级经验", null, "返回键：回到菜单", "主角",
            null, null, null, null, null, null, null, "/", null, null, null, null, "武器"},
        {null, "武器能力", "数值", "升级进度", null, "激光枪攻击", "散弹枪攻击", "散弹枪冷却", "火箭枪攻击", "火箭枪冷却",
            "激光枪冷却", "无需冷却", "秒", "秒", "秒"},
        {null, "火鸟能力", null, "火鸟攻击", "召唤时长", "数值", "升级进度", null, null, "秒"},
        {null, "任务内容", "返回键：回到菜单"},
        {null, "系统菜单", "上下键选择  确定键执行"},
        {null, "按返回键关闭"}
    };

    // The values as the data gives them, for resetForm.
    private static short[][] defaults;

    // Element drawn highlighted by drawElement, -1 for none.
    public static int focusIndex = -1;
    /**
     * The colour of the focused element's border; its fill is a dark shade of it.
     */
    public static int highlightColor = 0xFFD040;
    // Added to every position getBounds returns; GameScene takes it off again.
    public static int originX = 0;
    public static int originY = 0;

    static {
        // Copied once when the class loads, before any setValue, so resetForm always restores
        // these starting values.
        defaults = new short[elements.length][];
        for (int form = 0; form < elements.length; form++) {
            defaults[form] = new short[elements[form].length];
            for (int i = 0; i < elements[form].length; i++) {
                defaults[form][i] = elements[form][i][5];
            }
        }
    }

    private Draw() {
    }

    /** {x, y, w, h} of the element, with originX and originY added to x and y. */
    public static short[] getBounds(int form, int i) {
        short[] e = elements[form][i];
        // Only x and y are shifted. The sum is cut to a short, and a new array is returned on each
        // call.
        return new short[]{(short)(e[0] + originX), (short)(e[1] + originY), e[2], e[3]};
    }

    public static short getValue(int form, int i) {
        return elements[form][i][5];
    }

    public static void setValue(int form, int i, short v) {
        elements[form][i][5] = v;
    }

    /** Puts every value of the form back as the data gives it. */
    public static void resetForm(int form) {
        for (int i = 0; i < elements[form].length; i++) {
            elements[form][i][5] = defaults[form][i];
        }
    }

    public static void drawElement(Graphics g, int form, int i) {
        // The focused element is drawn only through drawHighlight, in style 0, and never also in
        // the normal way.
        if (i == focusIndex) {
            drawHighlight(g, form, i, (byte) 0, highlightColor);
            return;
        }
        drawPart(g, form, i, LABEL);
    }

    // Draws element i of the form, a label in labelColor.
    private static void drawPart(Graphics g, int form, int i, int labelColor) {
        short[] e = elements[form][i];
        switch (e[4]) {
        case PANEL:
            g.setColor(PANEL_FILL);
            g.fillRect(e[0], e[1], e[2], e[3]);
            g.setColor(BORDER);
            // drawRect spans w + 1 by h + 1 pixels, so the border runs one pixel past the fill on
            // the right and bottom.
            g.drawRect(e[0], e[1], e[2], e[3]);
            break;
        case FRAME:
            g.setColor(BORDER);
            g.drawRect(e[0], e[1], e[2], e[3]);
            break;
        case SLOT:
        case AREA:
            drawSlot(g, e);
            break;
        case BUTTON:
            drawSlot(g, e);
            drawLabel(g, form, i, labelColor);
            break;
        case TEXT:
            drawLabel(g, form, i, labelColor);
            break;
        default:
            break;
        }
    }

    /**
     * Draws the element as the selected one: style 0 filled with a dark shade of color, with a
     * border in color, any other style the border only. The form's labels and slots that lie
     * inside the element are drawn again on top, labels in white.
     */
    public static void drawHighlight(Graphics g, int form, int i, byte style, int color) {
        short[] e = elements[form][i];
        if (style == 0) {
            // A third of color over the panel colour, worked out here as the fill is opaque.
            int r = (((color >> 16) & 0xFF) + 2 * ((PANEL_FILL >> 16) & 0xFF)) / 3;
            int gr = (((color >> 8) & 0xFF) + 2 * ((PANEL_FILL >> 8) & 0xFF)) / 3;
            int b = ((color & 0xFF) + 2 * (PANEL_FILL & 0xFF)) / 3;
            g.setColor((r << 16) | (gr << 8) | b);
            g.fillRect(e[0], e[1], e[2], e[3]);
        }
        for (int k = 0; k < elements[form].length; k++) {
            short[] inner = elements[form][k];
            // Only elements lying wholly inside e are redrawn. NONE elements and those of zero
            // width are skipped, so value holders never draw.
            if (k != i && inner[4] != NONE && inner[2] > 0 && inner[0] >= e[0] && inner[1] >= e[1]
                    && inner[0] + inner[2] <= e[0] + e[2] && inner[1] + inner[3] <= e[1] + e[3]) {
                drawPart(g, form, k, 0xFFFFFF);
            }
        }
        // The element itself is drawn after the elements inside it, and the coloured border is
        // drawn last so that it lies on top of everything.
        drawPart(g, form, i, 0xFFFFFF);
        g.setColor(color);
        g.drawRect(e[0], e[1], e[2], e[3]);
    }

    /**
     * Draws s in the element. The anchor's horizontal part places it (left, centre or right of
     * the element). A text area wraps s to its width and starts it at row `line`; in any other
     * element s is one line, centred in the element's height, and `line` is not read.
     */
    public static void drawText(Graphics g, String s, int form, int element, int anchor, int color, int outline, int line) {
        if (s == null) {
            return;
        }
        short[] e = elements[form][element];
        g.setFont(Theme.font);
        int x;
        int h;
        // HCENTER is tested first, so an anchor that carries both HCENTER and RIGHT is centred.
        if ((anchor & Graphics.HCENTER) != 0) {
            x = e[0] + e[2] / 2;
            h = Graphics.HCENTER;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            // Left and right alignment keep 4 pixels from the element's edge.
            x = e[0] + e[2] - 4;
            h = Graphics.RIGHT;
        } else {
            x = e[0] + 4;
            h = Graphics.LEFT;
        }
        if (e[4] != AREA) {
            int y = e[1];
            // A single line is centred only when the element is taller than a line; otherwise it
            // starts at the element's top. With a height of 24 and a line height of 16, it starts
            // 4 lower.
            if (e[3] > Theme.lineHeight) {
                y += (e[3] - Theme.lineHeight) / 2;
            }
            Collision.drawOutlinedText(g, s, x, y, h | Graphics.TOP, color, outline);
            return;
        }
        // The width allows for the 4-pixel margin on each side.
        Vector rows = wrap(s, e[2] - 8);
        int pitch = Theme.lineHeight + 2;
        for (int row = 0; row < rows.size(); row++) {
            int y = e[1] + 3 + (line + row) * pitch;
            // Rows past the bottom of the area are dropped.
            if (y + Theme.lineHeight > e[1] + e[3]) {
                break;
            }
            Collision.drawOutlinedText(g, (String) rows.elementAt(row), x, y, h | Graphics.TOP, color, outline);
        }
    }

    /**
     * Draws s left-aligned in row `line` of r (rows of line height + 6 from the top), cut at the
     * rectangle's edges. A row that does not fit in r is not drawn.
     */
    public static void drawTextInRect(Graphics g, String s, Rect r, int color, int outline, int line) {
        if (s == null) {
            return;
        }
        int y = r.y + 3 + line * (Theme.lineHeight + 6);
        // A negative row is never drawn.
        if (line < 0 || y + Theme.lineHeight > r.y + r.h) {
            return;
        }
        g.setFont(Theme.font);
        // The clip is saved and restored, so the caller's clip is the same afterwards. clipRect
        // only narrows the clip, so the text is cut to both clips.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        g.clipRect(r.x, r.y, r.w, r.h);
        Collision.drawOutlinedText(g, s, r.x + 6, y, Graphics.LEFT | Graphics.TOP, color, outline);
        g.setClip(clipX, clipY, clipW, clipH);
    }

    private static void drawSlot(Graphics g, short[] e) {
        g.setColor(SLOT_FILL);
        g.fillRect(e[0], e[1], e[2], e[3]);
        g.setColor(SLOT_BORDER);
        g.drawRect(e[0], e[1], e[2], e[3]);
    }

    private static void drawLabel(Graphics g, int form, int i, int color) {
        if (form >= labels.length || i >= labels[form].length || labels[form][i] == null) {
            return;
        }
        short[] e = elements[form][i];
        int anchor = Graphics.LEFT | Graphics.TOP;
        // Buttons are always centred, and text elements are centred when their value is 1.
        if (e[4] == BUTTON || e[5] == 1) {
            anchor = Graphics.HCENTER | Graphics.TOP;
        }
        // Dimming applies only in the plain label colour, so a note inside a highlight stays
        // white.
        if (e[5] == 2 && color == LABEL) {
            color = NOTE;
        }
        drawText(g, labels[form][i], form, i, anchor, color, -1, 0);
    }

    // Splits s into lines no wider than width, at any character (the text is Chinese) and at '\n'.
    private static Vector wrap(String s, int width) {
        Vector rows = new Vector();
        int start = 0;
        int rowWidth = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\n') {
                rows.addElement(s.substring(start, i));
                start = i + 1;
                rowWidth = 0;
                continue;
            }
            int w = Theme.font.charWidth(c);
            // The test on i > start keeps at least one character per row. A character wider than
            // the row gets a row of its own instead of an empty row.
            if (rowWidth + w > width && i > start) {
                rows.addElement(s.substring(start, i));
                start = i;
                rowWidth = 0;
            }
            rowWidth += w;
        }
        // The last row is always added, so an empty string gives one empty row and a trailing '\n'
        // gives an empty last row.
        rows.addElement(s.substring(start));
        return rows;
    }
}
