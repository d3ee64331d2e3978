/*
 * Runs the game on one thread. run calls step, then repaints and waits out the rest of a fixed
 * frame period. step uses the static state to choose between the main menu, stage loading, play
 * and the modal screens, and paint draws the matching screen. The key callbacks only feed Input,
 * and step reads Input. Each stage is built by loadStage into the shared actors pool, which play,
 * paintFrame and Actor walk every frame. Stage changes set nextStage and then switch to state 2,
 * so the load happens on the next step and not in the middle of an update.
 */
package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Actor;
import unnamed.Camera;
import unnamed.Draw;
import unnamed.Effects;
import unnamed.Hazard;
import unnamed.HudPanel;
import unnamed.Input;
import unnamed.MapView;
import unnamed.Overlay;
import unnamed.Player;
import unnamed.Progress;
import unnamed.Resources;
import unnamed.Theme;
import unnamed.TileMap;
import unnamed.TileRenderer;

/**
 * The Canvas and the game loop: each frame reads the keys into Input, runs the current state and
 * repaints. States: 1 main menu, 2 loading, 4 play, 5 pause menu (GameScene), 7 scene, 8 dialog,
 * 9 help, 21 about, 26 map (MapView), 27 game over.
 */
public final class Game extends Canvas implements Runnable {
    /**
     * run sleeps out the rest of this period, and play treats 1000 / 50 = 20 frames as one second
     * for tickSecond.
     */
    public static final int FRAME_MS = 50;
    public static Player player;
    /**
     * A pool of 64 slots. nextIndex[i] points from slot i to the next active slot, headIndex is
     * the first active slot, and -1 ends the list.
     */
    public static Actor[] actors = new Actor[64];
    public static int[] nextIndex = new int[64];
    public static int headIndex = -1;
    public static int state;
    public static boolean finished;
    public static boolean[] pendingTrigger;
    public static int targetId;
    public static int stageLimit;
    public static Image digitImage;
    public static String[] menuItems = new String[]{"继续游戏", "游戏帮助", "关于游戏", "返回主菜单"};
    private static final String[] MAIN_MENU = new String[]{"新游戏", "退出游戏"};
    private static final String[] HELP = new String[]{
        "2/上 跳  4/6 左右  8/下 蹲",
        "1/3 斜跳  5 开火(按住连发)",
        "7 换枪  9 技能  * 急救包",
        "# 召唤火鸟  左软键 暂停菜单"
    };
    // 5x7 digits, one base-32 character per row of five pixels.
    private static final String DIGITS = "ehjlphe4c4444eeh1248vv2421he26aiv22vgu11he68guhhev124888ehhehheehhf12c";
    /**
     * run keeps looping only while this field holds the running thread, so stop ends the loop
     * after the current frame.
     */
    private static Thread thread;
    private static TileRenderer tiles;
    /**
     * Read by state 2, which then goes back to the main menu instead of loading nextStage.
     */
    private static boolean returnToMenu;
    /**
     * The current stage's bits from Resources.stageFlags, which hasFlag tests.
     */
    private static int stageFlags;
    /**
     * The stage that state 2 loads, set by openDialog and by play just before they switch to 2.
     */
    private static int nextStage;
    private static int menuRow;
    /**
     * Counts frames up to 20, not seconds. summonSeconds counts the whole seconds since
     * Player.summon was last seen as null.
     */
    private static int seconds;
    private static int summonSeconds;
    private static String dialogText;

    public Game() {
        setFullScreenMode(true);
        Resources.load();
        TileRenderer.createBuffer();
        // A 50x7 strip that holds ten 5-pixel-wide digit glyphs side by side.
        digitImage = Image.createImage(50, 7);
        Graphics g = digitImage.getGraphics();
        g.setColor(0x202020);
        g.fillRect(0, 0, 50, 7);
        g.setColor(0xFFFFFF);
        // 70 characters make 10 digits of 7 rows. Character i is row i % 7 of digit i / 7, read as
        // a base-32 number whose low five bits are that row's pixels. For example, i = 9 is row 2
        // of digit 1 and is drawn at x 5..9, y 2.
        for (int i = 0; i < 70; i++) {
            int row = Character.digit(DIGITS.charAt(i), 32);
            for (int x = 0; x < 5; x++) {
                // The shift binds before the &, so this tests bit 4 - x: x = 0 tests 16, the
                // leftmost pixel, and x = 4 tests 1.
                if ((row & 16 >> x) != 0) {
                    g.fillRect(i / 7 * 5 + x, i % 7, 1, 1);
                }
            }
        }
        GameScene.attackBarImage = bar(0xE04020);
        GameScene.cooldownBarImage = bar(0x20A0E0);
        setState(1);
    }

    // A plain bar for the upgrade screens (missing art).
    private static Image bar(int color) {
        Image image = Image.createImage(120, 8);
        Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 120, 8);
        return image;
    }

    public void start() {
        thread = new Thread(this);
        thread.start();
    }

    public void stop() {
        thread = null;
    }

    public void run() {
        Thread self = Thread.currentThread();
        // stop, or a second start, replaces thread, and this loop then exits.
        while (thread == self) {
            long begin = System.currentTimeMillis();
            step();
            repaint();
            serviceRepaints();
            // The time left in the frame, with at least 5 ms of sleep. If step and paint take 47
            // ms, rest is 3 and the thread sleeps 5.
            long rest = FRAME_MS - (System.currentTimeMillis() - begin);
            try {
                Thread.sleep(rest > 5 ? rest : 5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    protected void keyPressed(int keyCode) {
        Input.keyDown(Input.map(keyCode, action(keyCode)));
    }

    protected void keyReleased(int keyCode) {
        Input.keyUp(Input.map(keyCode, action(keyCode)));
    }

    /**
     * getGameAction throws on a key code that is not valid; 0 is then passed on as no action.
     */
    private int action(int keyCode) {
        try {
            return getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    public static void setState(int newState) {
        state = newState;
    }

    public static void setReturnToMenu(boolean back) {
        returnToMenu = back;
    }

    public static boolean hasFlag(byte flag) {
        return (stageFlags & flag) != 0;
    }

    // A scene plays over the paused stage; closing it marks its trigger 3 as done.
    public static void startScene(int id) {
        // While pendingTrigger is non-null, play does not follow finished to targetId.
        pendingTrigger = new boolean[8];
        dialogText = "区域" + Player.stage + "已完成，前往区域" + targetId + "  (场景" + id + ")";
        Effects.start(2, 1000);
        setState(7);
    }

    // The scroll's dialog: OK goes to region owner through state 2, back returns to play.
    public static void openDialog(int id, int w, int h, int owner, boolean fixed) {
        // Of the arguments, only owner is used: it becomes the stage that state 8's confirm key
        // loads through state 2.
        dialogText = "传送到区域" + owner + "？";
        nextStage = owner;
        setState(8);
    }

    // One frame of the current state.
    public void step() {
        Input.endFrame();
        switch (state) {
            case 1:
                // The menu has two rows, so either of these keys flips menuRow between 0 and 1.
                if (Input.isPressed(1 | 2)) {
                    menuRow = 1 - menuRow;
                } else if (Input.isPressed(20480)) {
                    if (menuRow == 0) {
                        newGame();
                    } else {
                        GameMIDlet.midlet.quit();
                    }
                }
                break;
            // Loading runs as a step of its own, after the screen that asked for it has been left.
            case 2:
                if (returnToMenu) {
                    returnToMenu = false;
                    menuRow = 0;
                    setState(1);
                } else {
                    loadStage(nextStage);
                    setState(4);
                }
                break;
            case 4:
                play();
                break;
            case 5:
                // GameScene.update may set state itself, for example back to 4.
                GameScene.update();
                // The press that resumes play is not the hero's (no shot from 继续游戏 with 5).
                if (state == 4) {
                    Input.consume();
                }
                break;
            case 7:
                // Either key closes the scene, and the array that startScene made records that its
                // trigger 3 is done.
                if (Input.isPressed(20480 | 8192)) {
                    if (pendingTrigger != null) {
                        pendingTrigger[3] = true;
                    }
                    setState(4);
                }
                break;
            case 8:
                if (Input.isPressed(20480 | 8192)) {
                    // Key 20480 confirms and loads nextStage through state 2; key 8192 goes back
                    // to play.
                    setState(Input.isPressed(20480) ? 2 : 4);
                }
                break;
            case 9:
            case 21:
                // Help and about both close to the pause menu.
                if (Input.isPressed(20480 | 8192)) {
                    setState(5);
                }
                break;
            case 26:
                MapView.update();
                break;
            case 27:
                if (Input.isPressed(20480)) {
                    setState(1);
                }
                break;
        }
    }

    /**
     * Every static is reset before Actor.prepare and loadStage run. loadStage then places the new
     * hero at stage 0's first placement, and the weapon is selected after that.
     */
    private static void newGame() {
        Inventory.clear();
        // The statics a run's first game starts from, as declared (the hero's own fields: resetForNewGame).
        Player.summonPending = Player.finished = finished = false;
        Player.coins = Player.magicCount = Player.kills = 0;
        Player.chargeMeters = new int[2][2];
        Hazard.cleared = new boolean[50];
        Hazard.inRange = Hazard.taunt = Hazard.confirmed = Hazard.menuOpen = Actor.fireLocked = Actor.nearPlayer = false;
        Hazard.fireStones = Hazard.firstAidKits = Hazard.maxLevel = Hazard.menuCursor = Hazard.breaches = 0;
        GameScene.menuIndex = GameScene.menuScroll = 0;
        Draw.resetForm(0);
        GameScene.weaponProgress = new int[5];
        GameScene.birdStats = new short[2][2];
        // What the weapons and bird screens show at level 0 (GameScene.paint works them out): attack = base, cooldown 30/60.
        GameScene.weaponStats = new short[][]{{GameScene.BASE_ATTACK[0], 0}, {GameScene.BASE_ATTACK[1], 0}, {30, 0},
                {GameScene.BASE_ATTACK[2], 0}, {60, 0}};
        GameScene.birdAttack = 35;
        Overlay.questProgress = new int[32];
        Progress.statsCounters = new int[16];
        MapView.clearMarks();
        HudPanel.msgTimer = seconds = summonSeconds = 0;
        pendingTrigger = null;
        // The cast works only while Resources.typeClass[0] is 0, which is what makes Actor.prepare
        // build a Player.
        player = (Player) Actor.prepare(0, true);
        player.resetForNewGame();
        loadStage(0);
        player.selectWeapon(0, false);
        setState(4);
    }

    public static void loadStage(int stage) {
        Player.stage = stage;
        // The rest of the code reads stageLimit; here it is simply the stage number plus 2.
        stageLimit = stage + 2;
        for (int i = 0; i < actors.length; i++) {
            actors[i] = null;
        }
        // The pool is emptied before the stage's actors are placed, so Actor.place starts from
        // slot 0.
        headIndex = -1;
        Player.summon = null;
        HudPanel.hud[14] = 0;
        Hazard.guardOn = false;
        stageFlags = Resources.stageFlags[stage];
        TileRenderer.map = new TileMap(Resources.stages[stage]);
        tiles = new TileRenderer(TileRenderer.map);
        TileRenderer.loadLayer(stage);
        short[][] placements = Resources.placements[stage];
        // Actor.place pushes each actor at the head of the list, so going backwards leaves
        // placement 0, the hero, at the head and the list in placement order.
        for (int i = placements.length - 1; i >= 0; i--) {
            short[] p = placements[i];
            // Addition binds before the shift. p[1] is a tile column and p[2] a tile row: x is the
            // tile's centre and y its bottom pixel row, both in 8-bit fixed point. p[1] = 3 and
            // p[2] = 5 give x = 56 << 8 and y = 95 << 8.
            int x = p[1] * 16 + 8 << 8;
            int y = (p[2] + 1) * 16 - 1 << 8;
            if (i == 0) {
                Actor.place(player, x, y, p[3] != 0);
            } else {
                Actor.spawn(p[0], x, y, p[3] != 0);
            }
        }
        // The camera is set before the first updates and before the view is built.
        follow();
        // The actors load their parameters (max HP among them) in their first update: before the first paint.
        for (int i = headIndex; i != -1; i = nextIndex[i]) {
            if (actors[i] != player) {
                actors[i].update();
            }
        }
        // Actors that finished during their first update leave the list before the first paint.
        Actor.unlinkRemoved();
        tiles.updateView(Camera.cameraX, Camera.cameraY, true);
    }

    private static void follow() {
        // Converts the hero's fixed-point position to pixels and aims 40 px above its feet.
        Camera.follow(player.posX >> 8, (player.posY >> 8) - 40, TileRenderer.map.pixelWidth, TileRenderer.map.pixelHeight);
    }

    private static void play() {
        // While a terminal's menu is open, only the terminal runs.
        for (int i = headIndex; i != -1; i = nextIndex[i]) {
            // The check applies to the hero too, so it is also frozen while a menu is open.
            if (!Hazard.menuOpen || Resources.types[actors[i].kind] == 109) {
                actors[i].update();
            }
        }
        // Collisions are checked after all actors have moved. Actors removed this frame are
        // dropped before the camera, the view and the paint see them.
        player.checkCollisions();
        Actor.unlinkRemoved();
        follow();
        tiles.updateView(Camera.cameraX, Camera.cameraY, false);
        HudPanel.update();
        if (++seconds >= 1000 / FRAME_MS) {
            seconds = 0;
            tickSecond();
        }
        // Only one transition happens per frame, in this order: game over, then the finished-stage
        // move, then a terminal's confirmed stage (Hazard.menuCursor), then pause.
        if (Player.finished) {
            setState(27);
        } else if (finished && pendingTrigger == null) {
            finished = false;
            nextStage = targetId;
            setState(2);
        } else if (Hazard.confirmed) {
            Hazard.confirmed = false;
            nextStage = Hazard.menuCursor;
            setState(2);
        } else if (state == 4 && Input.isPressed(4096)) {
            GameScene.setScreen(0);
            setState(5);
        }
    }

    // Weapon cooldowns count down in seconds and empty their meter; the fire bird stays for its time.
    private static void tickSecond() {
        for (int w = 0; w < 2; w++) {
            // Counts the cooldown down once a second and empties the meter when it reaches 0. A
            // cooldown of 3 clears the meter after three seconds.
            if (Player.chargeMeters[w][1] > 0 && --Player.chargeMeters[w][1] == 0) {
                Player.chargeMeters[w][0] = 0;
            }
        }
        if (Player.summon == null) {
            summonSeconds = 0;
        } else if (++summonSeconds >= GameScene.birdStats[1][0] * 10 + 30) {
            Hazard.fireStones = 0;
            Player.summonPending = false;
        }
    }

    protected void paint(Graphics g) {
        g.setClip(0, 0, 320, 240);
        switch (state) {
            case 4:
                paintFrame(g);
                break;
            case 5:
                GameScene.paint(g);
                break;
            case 7:
            case 8:
                paintFrame(g);
                drawOverlay(g, 20);
                drawLines(g, new String[]{dialogText}, 110);
                drawSoftKeys(g, Theme.confirmLabels[0], state == 8 ? Theme.confirmLabels[1] : "", 0xFFFFFF, 0);
                break;
            case 9:
                clearScreen(g, 0);
                drawLines(g, HELP, 60);
                drawSoftKeys(g, "", Theme.confirmLabels[1], 0xFFFFFF, 0);
                break;
            case 21:
                clearScreen(g, 0);
                drawLines(g, new String[]{"横版动作游戏", "版本 1.0.0", "MIDP 2.0  320x240"}, 80);
                drawSoftKeys(g, "", Theme.confirmLabels[1], 0xFFFFFF, 0);
                break;
            case 26:
                MapView.paint(g);
                break;
            case 27:
                clearScreen(g, 0);
                drawLines(g, new String[]{"游戏结束"}, 110);
                drawSoftKeys(g, Theme.confirmLabels[0], "", 0xFFFFFF, 0);
                break;
            // Covers state 1, and also state 2 and any other state that has no case here.
            default:
                clearScreen(g, 0x102040);
                g.setFont(Theme.font);
                for (int i = 0; i < MAIN_MENU.length; i++) {
                    Collision.drawOutlinedText(g, MAIN_MENU[i], 160, 110 + i * 24, Graphics.TOP | Graphics.HCENTER,
                            i == menuRow ? 0xFFD040 : 0xFFFFFF, 0);
                }
                break;
        }
    }

    private static void drawLines(Graphics g, String[] lines, int y) {
        g.setFont(Theme.font);
        for (int i = 0; i < lines.length; i++) {
            // Lines are centred on x 160 and spaced Theme.lineHeight + 4 apart, starting at y.
            Collision.drawOutlinedText(g, lines[i], 160, y + i * (Theme.lineHeight + 4), Graphics.TOP | Graphics.HCENTER, 0xFFFFFF, 0);
        }
    }

    public static void clearScreen(Graphics g, int color) {
        g.setClip(0, 0, 320, 240);
        g.setColor(color);
        g.fillRect(0, 0, 320, 240);
    }

    // The play frame: tiles, actors (the player on top) and the HUD, which the pause menu and a
    // terminal's open menu go without.
    public static void paintFrame(Graphics g) {
        // tiles stays null until the first loadStage.
        if (tiles == null) {
            return;
        }
        tiles.paint(g, Camera.cameraX, Camera.cameraY);
        // The clip is set again after tiles.paint and after the actors, because those may change
        // it.
        g.setClip(0, 0, 320, 240);
        for (int i = headIndex; i != -1; i = nextIndex[i]) {
            // The hero is skipped here and drawn last, so it is on top.
            if (actors[i] != player) {
                actors[i].paint(g);
            }
        }
        player.paint(g);
        if (state != 5 && !Hazard.menuOpen) {
            HudPanel.paint(g);
        }
        g.setClip(0, 0, 320, 240);
    }

    // The soft-key bar: a black band `height` px high along the bottom, under drawSoftKeys' labels.
    public static void drawOverlay(Graphics g, int height) {
        g.setColor(0);
        g.fillRect(0, 240 - height, 320, height);
    }

    public static void drawSoftKeys(Graphics g, String left, String right, int color, int outline) {
        g.setFont(Theme.font);
        // The labels end 2 px above the bottom edge, with 2 px side margins on the left and right.
        int y = 238 - Theme.lineHeight;
        Collision.drawOutlinedText(g, left, 2, y, Graphics.TOP | Graphics.LEFT, color, outline);
        Collision.drawOutlinedText(g, right, 318, y, Graphics.TOP | Graphics.RIGHT, color, outline);
    }
}
