package unnamed;

import javax.microedition.lcdui.Graphics;

import game.Collision;
import game.Game;

/** The play HUD: HP/MP, level, weapon, charge meters, counts, the boss bar and a timed message. */
public final class HudPanel {
    /** HUD flags; hud[14] != 0 shows the boss bar. */
    public static short[] hud = new short[16];
    /** Milliseconds left of the timed message. */
    public static int msgTimer;

    /**
     * Indexed by showMessage's id; an id outside 0..3 throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] messages = new String[]{
        "枪械未冷却", "魔能不足", "火鸟石不足", "机关已被破坏"
    };
    private static final String[] weaponNames = new String[]{"激光枪", "散弹枪", "火箭枪"};
    public static String message = "";
    private static int bossMax = 1;
    private static int bossValue;

    private HudPanel() {
    }

    /** The boss bar's maximum. */
    public static void setMax(int max) {
        bossMax = max;
    }

    /** The boss bar's current value. */
    public static void updateBar(int value) {
        bossValue = value;
    }

    /** Shows messages[id] for ms milliseconds. */
    public static void showMessage(int id, int ms) {
        showText(messages[id], ms);
    }

    /** Shows a free text for ms milliseconds. */
    public static void showText(String s, int ms) {
        message = s;
        msgTimer = ms;
    }

    /** Once per frame. */
    public static void update() {
        if (msgTimer > 0) {
            // The timer may end below zero; paint only tests msgTimer > 0.
            msgTimer -= Game.FRAME_MS;
        }
    }

    public static void paint(Graphics g) {
        g.setFont(Theme.font);
        int lineH = Theme.lineHeight;
        Player p = Game.player;
        if (p != null) {
            short[] s = p.stats;
            // Stats 0 and 1 are HP and its maximum; 2 and 3 are MP and its maximum.
            drawBar(g, "HP", 4, 2, 80, s[0], s[1], 0xD60B0B);
            drawBar(g, "MP", 4, 4 + lineH, 80, s[2], s[3], 0x2060FF);
            Collision.drawOutlinedText(g, new StringBuffer("Lv.").append(s[19]).toString(), 112, 2, Graphics.TOP | Graphics.LEFT, 0xFFFFFF, 0);
            int w = s[37];
            // A weapon index outside 0..2 shows no name rather than failing.
            String weapon = w >= 0 && w < 3 ? weaponNames[w] : "";
            Collision.drawOutlinedText(g, weapon, 112, 4 + lineH, Graphics.TOP | Graphics.LEFT, 0xFFFF80, 0);
            // The two charge meters: shotgun (weapon 1) fills to 50, rocket gun (weapon 2) to 60.
            drawMeter(g, weaponNames[1], 180, 2, 0, 50);
            drawMeter(g, weaponNames[2], 180, 4 + lineH, 1, 60);
        }
        // The counts line sits at the bottom, with its text ending 2 px above the 240-pixel screen
        // edge.
        int y = 238 - lineH;
        StringBuffer counts = new StringBuffer();
        counts.append("火鸟石 ").append(Hazard.fireStones).append("/4  急救包 ").append(Hazard.firstAidKits)
                .append("  金钱 ").append(Player.coins).append("  魔源 ").append(Player.magicCount);
        Collision.drawOutlinedText(g, counts.toString(), 4, y, Graphics.TOP | Graphics.LEFT, 0xFFFFFF, 0);
        if (hud[14] != 0) {
            int top = y - 12;
            g.setColor(0xFFFFFF);
            g.drawRect(80, top, 160, 7);
            // The outline at x 80 covers 161 px, so the fill starts at 81 and is at most 159 wide.
            // The value is clamped to 0..bossMax, so 120 of 240 fills 79 px.
            int fill = bossMax > 0 ? 159 * Math.max(0, Math.min(bossValue, bossMax)) / bossMax : 0;
            g.setColor(0xD60B0B);
            g.fillRect(81, top + 1, fill, 6);
        }
        if (msgTimer > 0) {
            Collision.drawOutlinedText(g, message, 160, 100, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF, 0);
        }
    }

    // A labelled bar of width w filled value/max, with a white outline.
    private static void drawBar(Graphics g, String label, int x, int y, int w, int value, int max, int color) {
        Collision.drawOutlinedText(g, label, x, y, Graphics.TOP | Graphics.LEFT, 0xFFFFFF, 0);
        int barX = x + 20;
        int barY = y + (Theme.lineHeight - 6) / 2;
        g.setColor(0xFFFFFF);
        g.drawRect(barX, barY, w + 1, 6);
        // Same scheme as the boss bar: w 80 with 37 of 100 fills 29 px, and a max of 0 or less
        // draws no fill.
        int fill = max > 0 ? w * Math.max(0, Math.min(value, max)) / max : 0;
        g.setColor(color);
        g.fillRect(barX + 1, barY + 1, fill, 5);
    }

    // Charge meter m (of full) with its cooldown seconds when non-zero.
    private static void drawMeter(Graphics g, String label, int x, int y, int m, int full) {
        int[] meter = Player.chargeMeters[m];
        Collision.drawOutlinedText(g, label, x, y, Graphics.TOP | Graphics.LEFT, 0xFFFFFF, 0);
        int barX = x + Theme.font.stringWidth(label) + 4;
        int barY = y + (Theme.lineHeight - 6) / 2;
        g.setColor(0xFFFFFF);
        g.drawRect(barX, barY, full + 1, 6);
        // A full meter is drawn in a redder orange.
        g.setColor(meter[0] >= full ? 0xFF4000 : 0xFFC000);
        // One pixel per charge point, clamped so an overfull or negative meter stays inside the
        // outline.
        g.fillRect(barX + 1, barY + 1, Math.max(0, Math.min(meter[0], full)), 5);
        if (meter[1] != 0) {
            Collision.drawOutlinedText(g, new StringBuffer().append(meter[1]).append('s').toString(), barX + full + 5, y, Graphics.TOP | Graphics.LEFT, 0xFF8080, 0);
        }
    }
}
