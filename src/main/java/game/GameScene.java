/*
 * Runs the in-game pause menu: a main list of six entries and the screens it opens, for character
 * status, weapon upgrades, firebird upgrades, the quest list and the system menu, with the map
 * handed to another game state. update reads key masks from Input and acts on the static state,
 * while paint draws whichever screen id is on top of the screen stack. setScreen is the only place
 * that pushes or pops that stack, and it resets the cursor, message box, hold counter and animator
 * for the new screen. Upgrades spend Player.magicCount one unit per update while confirm is held.
 * paint recomputes the derived weapon and firebird values from the levels that update raises, so
 * update's checks on those values see the figures from the last paint.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Animator;
import unnamed.Draw;
import unnamed.Input;
import unnamed.MapView;
import unnamed.MonsterTable;
import unnamed.Overlay;
import unnamed.Player;
import unnamed.Rect;
import unnamed.Renderer;
import unnamed.Resources;
import unnamed.TextBox;
import unnamed.Theme;

public final class GameScene
{
    /**
     * Screen id that update acts on; setScreen keeps it equal to the top of stack, which is what
     * paint reads instead.
     */
    public static int state = 0;
    // Screen history; re-entering a screen already on the stack goes back to it.
    private static int[] stack = new int[15];
    /**
     * -1 means the stack is empty; paint indexes stack[stackTop], so setScreen must run before the
     * first paint.
     */
    private static int stackTop = -1;
    private static Game host;
    /**
     * Length of Game.menuItems, taken when the system screen opens; the cursor there wraps within
     * 0 to menuCount - 1.
     */
    private static int menuCount = 0;
    /**
     * Counts consecutive updates with confirm held. Spending starts once the count passes 5, and
     * the count is then clamped to 5, so from the sixth held update on, every update spends one
     * unit.
     */
    private static int keyHoldStreak = 0;
    /**
     * True while the return-to-main-menu question is shown on screen 5; it takes over both input
     * and drawing there.
     */
    private static boolean confirmOpen = false;
    // 1 while a message box is shown.
    private static byte messageFlag = 0;
    /**
     * One row per firebird skill, row 0 attack and row 1 summon duration: column 0 is the level
     * and column 1 the magic spent toward the next level.
     */
    public static short[][] birdStats = new short[2][2];
    /**
     * Recomputed by paint as level * 10 + birdAttackBase; level 2 with base 35 gives 55.
     */
    public static short birdAttack = 0;
    public static short birdAttackBase = 0;
    private static short birdDuration = 0;
    private static short birdDurationBase = 0;
    /**
     * One row per weapon: column 1 is the level and column 0 the value paint derives from it, an
     * attack for weapons 0, 1 and 3 and a cooldown for weapons 2 and 4.
     */
    public static short[][] weaponStats = new short[5][2];
    /**
     * Magic spent toward each weapon's next level; it drops back to 0 on every level-up.
     */
    public static int[] weaponProgress = new int[5];
    /**
     * Base attack of weapons 0, 1 and 3, in that order.
     */
    public static final short[] BASE_ATTACK = new short[]{
        50, 30, 80
    };
    /**
     * Attack gained per level, indexed like BASE_ATTACK.
     */
    private static short[] attackStep = new short[]{
        15, 10, 20
    };
    /**
     * Selection seen by the previous drawInfoBar call, so the scrolling help text restarts when
     * the cursor moves.
     */
    private static int lastSelection = 0;
    private static String message = "";
    /**
     * Cursor on the main list, 0 to 5, indexing menuTitles.
     */
    public static int menuIndex = 0;
    private static int selection = 0;
    /**
     * Offset kept so that menuScroll + menuIndex is the value held in element 9 of form 0;
     * setScreen(0) derives it back from that value.
     */
    public static short menuScroll = 0;
    /**
     * One title per main list entry, drawn under the list for the entry under the cursor.
     */
    private static String[] menuTitles = new String[]{
        "查看人物状态", "查看武器能力", "查看火鸟能力", "查看任务内容", "查看地图据点", "查看系统菜单"
    };
    /**
     * One row per active quest, rebuilt by setScreen(4).
     */
    static String[][] questTexts;
    private static int questScroll;
    private static int questLine;
    /**
     * Progress bar images; paint draws from both on screens 2 and 3, so they must be loaded before
     * those screens open.
     */
    public static Image attackBarImage = null;
    public static Image cooldownBarImage = null;
    private static Animator animator = null;

    static
    {
        short[] flags = {
            0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 0, 0, 1, 0, 1, 0, 1, 0, 0, 7, 1,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0
        };
        short[][][] touchRegions = {
            {
                {32, 210, 52, 236, 0}, {62, 216, 82, 236, 1}, {92, 216, 112, 236, 2},
                {122, 216, 142, 236, 3}, {152, 216, 172, 236, 4}, {182, 216, 202, 236, 5},
                {80, 301, 160, 240, 6}, {200, 301, 240, 320, 7}
            },
            {
                {30, 245, 60, 265, 0}, {180, 245, 210, 265, 1}
            }
        };
    }

    public static void update()
    {
        switch (state) {
        case 0: 
            // Mask 4 moves the cursor back and mask 8 moves it forward, each wrapping over the six
            // entries; every change is written into element 9 of form 0.
            if (Input.isPressed(4))
            {
                if (menuIndex > 0)
                {
                    menuIndex--;
                }
                else
                {
                    menuIndex = 5;
                }
                Draw.setValue(0, 9, (short)(menuScroll + menuIndex));
            }
            if (Input.isPressed(8))
            {
                if (menuIndex < 5)
                {
                    menuIndex++;
                }
                else
                {
                    menuIndex = 0;
                }
                Draw.setValue(0, 9, (short)(menuScroll + menuIndex));
            }
            // Mask 8192 leaves the pause menu for game state 4.
            if (Input.isPressed(8192))
            {
                Game.setState(4);
                Draw.setValue(0, 9, (short)(menuScroll + menuIndex));
            }
            else if (Input.isPressed(20480))
            {
                // Entries 0 to 3 open screens 1 to 4 and entry 5 opens screen 5. Entry 4 switches
                // to game state 26 with MapView.openedFromMenu set, and nothing is pushed onto the
                // stack.
                if (menuIndex < 4)
                {
                    setScreen(menuIndex + 1);
                }
                else if (menuIndex > 4)
                {
                    setScreen(menuIndex);
                }
                else
                {
                    MapView.openedFromMenu = true;
                    Game.setState(26);
                }
            }
            break;
        case 1: 
            if (Input.isPressed(8192))
            {
                Draw.setValue(0, 9, (short)(menuScroll + menuIndex));
                setScreen(0);
            }
            break;
        case 2: 
            // While a message box is shown, only mask 8192 is read, and it closes the box; no
            // navigation or spending happens until then.
            if (messageFlag == 1)
            {
                if (Input.isPressed(8192))
                {
                    messageFlag = 0;
                }
                break;
            }
            // Masks 2 and 1 move the weapon cursor forward and back over weapons 0 to 4, wrapping
            // at both ends.
            if (Input.isPressed(2))
            {
                if (selection == 4)
                {
                    selection = 0;
                }
                else
                {
                    selection++;
                }
            }
            else if (Input.isPressed(1))
            {
                if (selection == 0)
                {
                    selection = 4;
                }
                else
                {
                    selection--;
                }
            }
            if (Input.isPressed(8192))
            {
                Draw.setValue(0, 9, (short)(menuScroll + menuIndex));
                setScreen(0);
            }
            else if (Input.isHeld(20480))
            {
                // Holding confirm spends nothing for the first five updates, which keeps a short
                // press from spending.
                keyHoldStreak++;
                if (keyHoldStreak > 5)
                {
                    keyHoldStreak = 5;
                    // Only the selected weapon is touched; the loop passes over the other four
                    // without effect.
                    for (int weapon = 0; weapon < 5; weapon++)
                    {
                        if (weapon == selection && Player.magicCount > 0)
                        {
                            // For weapons 2 and 4, column 0 holds the cooldown paint derived, and
                            // once it reaches 0 no more magic is spent on them.
                            if ((weapon == 2 && weaponStats[2][0] == 0) || (weapon == 4 && weaponStats[4][0] == 0))
                            {
                                message = "此武器已无需冷却";
                                messageFlag = 1;
                                break;
                            }
                            weaponProgress[weapon]++;
                            Player.magicCount--;
                            // The level-up threshold is 20 * (level + 1). For example, at level 1
                            // with progress 39, one more held update makes it 40, so the level
                            // becomes 2 and progress returns to 0.
                            if (weaponProgress[weapon] >= 20 * (weaponStats[weapon][1] + 1))
                            {
                                weaponStats[weapon][1]++;
                                weaponProgress[weapon] = 0;
                                if (weapon == 2 || weapon == 4)
                                {
                                    message = new StringBuffer().append("此武器冷却等级已升至").append(weaponStats[weapon][1]).append("级").toString();
                                }
                                else
                                {
                                    message = new StringBuffer().append("此武器攻击等级已升至").append(weaponStats[weapon][1]).append("级").toString();
                                }
                                messageFlag = 1;
                            }
                        }
                        else
                        {
                            // With no magic left, the message appears and blocks further spending
                            // until it is dismissed.
                            if (weapon == selection)
                            {
                                message = "魔源不足";
                                messageFlag = 1;
                            }
                        }
                    }
                }
            }
            else
            {
                // Releasing confirm restarts the five-update delay.
                keyHoldStreak = 0;
            }
            break;
        case 3: 
            if (messageFlag == 1)
            {
                if (Input.isPressed(8192))
                {
                    messageFlag = 0;
                }
                break;
            }
            // Two rows here, 0 for attack and 1 for summon duration, wrapping at both ends.
            if (Input.isPressed(2))
            {
                if (selection == 1)
                {
                    selection = 0;
                }
                else
                {
                    selection++;
                }
            }
            else if (Input.isPressed(1))
            {
                if (selection == 0)
                {
                    selection = 1;
                }
                else
                {
                    selection--;
                }
            }
            if (Input.isPressed(8192))
            {
                Draw.setValue(0, 9, (short)(menuScroll + menuIndex));
                setScreen(0);
            }
            else if (Input.isHeld(20480) && selection == 0)
            {
                keyHoldStreak++;
                if (keyHoldStreak > 5)
                {
                    keyHoldStreak = 5;
                    if (Player.magicCount <= 0)
                    {
                        message = "魔源不足";
                        messageFlag = 1;
                    }
                    else
                    {
                        birdStats[0][1]++;
                        Player.magicCount--;
                        // Same threshold as the weapons: 20 units reach level 1, then 40 more
                        // reach level 2.
                        if (birdStats[0][1] >= 20 * (birdStats[0][0] + 1))
                        {
                            birdStats[0][0]++;
                            birdStats[0][1] = 0;
                            message = new StringBuffer().append("火鸟攻击等级已升至").append(birdStats[0][0]).append("级").toString();
                            messageFlag = 1;
                        }
                    }
                }
            }
            else if (Input.isHeld(20480) && selection == 1)
            {
                keyHoldStreak++;
                if (keyHoldStreak > 5)
                {
                    keyHoldStreak = 5;
                    if (Player.magicCount <= 0)
                    {
                        message = "魔源不足";
                        messageFlag = 1;
                    }
                    else
                    {
                        birdStats[1][1]++;
                        Player.magicCount--;
                        if (birdStats[1][1] >= 20 * (birdStats[1][0] + 1))
                        {
                            birdStats[1][0]++;
                            birdStats[1][1] = 0;
                            message = new StringBuffer().append("火鸟召唤等级已升至").append(birdStats[1][0]).append("级").toString();
                            messageFlag = 1;
                        }
                    }
                }
            }
            else
            {
                keyHoldStreak = 0;
            }
            break;
        case 4: 
            // This screen still moves menuIndex with masks 4 and 8, and the back key stores
            // menuScroll + menuIndex, so the main list reopens with the cursor on the moved entry.
            if (Input.isPressed(4))
            {
                if (menuIndex > 0)
                {
                    menuIndex--;
                }
                else
                {
                    menuIndex = 5;
                }
            }
            if (Input.isPressed(8))
            {
                if (menuIndex < 5)
                {
                    menuIndex++;
                }
                else
                {
                    menuIndex = 0;
                }
            }
            if (Input.isPressed(8192))
            {
                Draw.setValue(0, 9, (short)(menuScroll + menuIndex));
                setScreen(0);
            }
            break;
        case 5: 
            if (confirmOpen)
            {
                if (Input.isPressed(20480))
                {
                    confirmOpen = false;
                    // Confirm asks Game to return to the main menu and switches to game state 2;
                    // mask 8192 only closes the question.
                    Game.setReturnToMenu(true);
                    Game.setState(2);
                }
                else if (Input.isPressed(8192))
                {
                    confirmOpen = false;
                }
            }
            else
            {
                if (Input.isPressed(2))
                {
                    // The cursor wraps between 0 and menuCount - 1 and passes over empty entries.
                    do
                    {
                        if (selection == menuCount - 1)
                        {
                            selection = 0;
                        }
                        else
                        {
                            selection++;
                        }
                    }
                    while ("".equals(Game.menuItems[selection]));
                }
                else if (Input.isPressed(1))
                {
                    // Moving back wraps from 0 to menuCount - 1; both skip loops end only if
                    // Game.menuItems holds at least one non-empty entry.
                    do
                    {
                        if (selection == 0)
                        {
                            selection = menuCount - 1;
                        }
                        else
                        {
                            selection--;
                        }
                    }
                    while ("".equals(Game.menuItems[selection]));
                }
                if (Input.isPressed(8192))
                {
                    Draw.setValue(0, 9, (short)(menuScroll + menuIndex));
                    setScreen(0);
                }
                else if (Input.isPressed(20480))
                {
                    // The selection indexes Game.menuItems, not the packed row, so entries 0, 1
                    // and 2 switch to game states 4, 9 and 21, and entry 3 opens the return
                    // question.
                    switch (selection)
                    {
                    case -1: 
                        Game.setState(30);
                        break;
                    case 0: 
                        Game.setState(4);
                        break;
                    case 1: 
                        Game.setState(9);
                        break;
                    case 2: 
                        Game.setState(21);
                        break;
                    case 3: 
                        confirmOpen = true;
                    }
                }
            }
            break;
        }
    }

    public static void paint(Graphics g)
    {
        // The game frame is drawn first, so every screen is laid over the current scene, and
        // drawing is then clipped to 320x240.
        Game.clearScreen(g, 0);
        Renderer.frames = Resources.spriteFrames;
        Game.paintFrame(g);
        g.setClip(0, 0, 320, 240);
        g.setFont(Theme.font);
        // Reads the stack top rather than state; setScreen keeps the two equal.
        switch (stack[stackTop])
        {
        case 0: 
            // Integer.MIN_VALUE is passed as the fill colour behind the main list. The highlight
            // is drawn under element 1 + menuIndex, and drawFormExcept leaves that element out so
            // the highlight stays visible.
            Collision.fillAlphaRect(g, 0, 0, 320, 240, Integer.MIN_VALUE);
            Draw.drawHighlight(g, 0, 1 + menuIndex, (byte) 0, Draw.highlightColor);
            drawFormExcept(g, 0, 1 + menuIndex, -1);
            Draw.drawElement(g, 0, 9);
            Draw.drawText(g, menuTitles[menuIndex], 0, 15, Graphics.HCENTER | Graphics.TOP, 240895, -1, 15);
            break;
        case 1: 
            drawFormExcept(g, 1, -1, -1);
            Renderer.frames = Resources.spriteFrames;
            // The animator is drawn and then advanced once per paint, so its speed follows the
            // paint rate.
            animator.draw(g);
            animator.update();
            drawNumber(g, Game.player.stats[0], 1, 18);
            drawNumber(g, Game.player.stats[1], 1, 20);
            drawNumber(g, Game.player.stats[35], 1, 21);
            drawNumber(g, Game.player.stats[11], 1, 23);
            drawNumber(g, Game.player.stats[19], 1, 22);
            Draw.drawText(g, "激光枪", 1, 25, Graphics.HCENTER | Graphics.TOP, 240895, -1, 25);
            Draw.drawText(g, "散弹枪", 1, 26, Graphics.HCENTER | Graphics.TOP, 240895, -1, 26);
            Draw.drawText(g, "火箭枪", 1, 27, Graphics.HCENTER | Graphics.TOP, 240895, -1, 27);
            break;
        case 2: 
        {
            drawFormExcept(g, 2, -1, -1);
            Draw.drawHighlight(g, 2, 39 + selection, (byte) 0, Draw.highlightColor);
            // Attack is level * step + base, so weapon 3 at level 2 is 2 * 20 + 80 = 120. Cooldown
            // starts at 30 for weapon 2 and 60 for weapon 4 and drops 3 per level, reaching 0 at
            // levels 10 and 20.
            weaponStats[0][0] = (short)(weaponStats[0][1] * attackStep[0] + BASE_ATTACK[0]);
            weaponStats[1][0] = (short)(weaponStats[1][1] * attackStep[1] + BASE_ATTACK[1]);
            weaponStats[3][0] = (short)(weaponStats[3][1] * attackStep[2] + BASE_ATTACK[2]);
            weaponStats[2][0] = (short)(30 - weaponStats[2][1] * 3);
            weaponStats[4][0] = (short)(60 - weaponStats[4][1] * 3);
            // A charge meter that is already running, meaning non-zero, takes the new cooldown at
            // once.
            if (Player.chargeMeters[0][1] != 0)
            {
                Player.chargeMeters[0][1] = weaponStats[2][0];
            }
            if (Player.chargeMeters[1][1] != 0)
            {
                Player.chargeMeters[1][1] = weaponStats[4][0];
            }
            drawNumber(g, weaponStats[0][0], 2, 28);
            drawNumber(g, weaponStats[1][0], 2, 30);
            drawNumber(g, weaponStats[3][0], 2, 32);
            drawNumber(g, (short) 0, 2, 29);
            drawNumber(g, weaponStats[2][0], 2, 31);
            drawNumber(g, weaponStats[4][0], 2, 33);
            // Progress bars sit over elements 23 to 27, with width = progress * element width /
            // threshold. For example, progress 10 at level 0 with width 100 gives 10 * 100 / 20 =
            // 50 pixels. Weapons 2 and 4 use the cooldown image.
            for (int i = 0; i < 5; i++)
            {
                short[] bounds = Draw.getBounds(2, i + 23);
                if (i == 2 || i == 4)
                {
                    g.drawRegion(cooldownBarImage, 0, 0, weaponProgress[i] * bounds[2] / (20 * (weaponStats[i][1] + 1)), cooldownBarImage.getHeight(), 0, bounds[0] - Draw.originX + 1, bounds[1] - Draw.originY + 1, 0);
                }
                else
                {
                    g.drawRegion(attackBarImage, 0, 0, weaponProgress[i] * bounds[2] / (20 * (weaponStats[i][1] + 1)), attackBarImage.getHeight(), 0, bounds[0] - Draw.originX + 1, bounds[1] - Draw.originY + 1, 0);
                }
            }
            // The message box is drawn over the panel, and the info bar is drawn after it.
            if (messageFlag == 1)
            {
                drawMessage(g);
            }
            drawInfoBar(g, 2);
            break;
        }
        case 3: 
        {
            drawFormExcept(g, 3, -1, -1);
            Draw.drawHighlight(g, 3, 14 + selection, (byte) 0, Draw.highlightColor);
            Renderer.frames = Resources.spriteFrames;
            animator.draw(g);
            animator.update();
            // Attack level 2 gives 2 * 10 + 35 = 55; duration uses base 30 the same way.
            birdAttack = (short)(birdStats[0][0] * 10 + birdAttackBase);
            drawNumber(g, birdAttack, 3, 12);
            short[] attackBounds = Draw.getBounds(3, 8);
            // These bars scale by the image width rather than by the element width.
            g.drawRegion(attackBarImage, 0, 0, birdStats[0][1] * attackBarImage.getWidth() / (20 * (birdStats[0][0] + 1)), attackBarImage.getHeight(), 0, attackBounds[0] - Draw.originX + 1, attackBounds[1] - Draw.originY + 1, 0);
            birdDuration = (short)(birdStats[1][0] * 10 + birdDurationBase);
            drawNumber(g, birdDuration, 3, 13);
            short[] durationBounds = Draw.getBounds(3, 10);
            g.drawRegion(cooldownBarImage, 0, 0, birdStats[1][1] * cooldownBarImage.getWidth() / (20 * (birdStats[1][0] + 1)), cooldownBarImage.getHeight(), 0, durationBounds[0] - Draw.originX + 1, durationBounds[1] - Draw.originY + 1, 0);
            if (messageFlag == 1)
            {
                drawMessage(g);
            }
            drawInfoBar(g, 3);
            break;
        }
        case 4: 
        {
            drawFormExcept(g, 4, -1, -1);
            // At most four quests are listed, each in the bounds of element 3 with its row index
            // as the last argument; the first quest's description goes in element 4.
            int visible = Math.min(4, questTexts.length);
            for (int i = 0; i < visible; i++)
            {
                short[] bounds = Draw.getBounds(4, 3);
                Rect rect = new Rect(bounds[0] - Draw.originX, bounds[1] - Draw.originY, bounds[2], bounds[3]);
                Draw.drawTextInRect(g, questTexts[i][0], rect, 240895, -1, i);
            }
            if (0 < questTexts.length)
            {
                Draw.drawText(g, questTexts[0][1], 4, 4, Graphics.HCENTER | Graphics.TOP, 240895, -1, 0);
            }
            break;
        }
        case 5: 
            if (confirmOpen)
            {
                Game.clearScreen(g, 0);
                // The question replaces the whole screen, drawn over the frame painted above.
                Collision.drawOutlinedText(g, "是否返回主菜单?", 160, 120, Graphics.HCENTER | Graphics.BOTTOM, 240895, -1);
                Game.drawOverlay(g, 20);
                Game.drawSoftKeys(g, Theme.confirmLabels[0], Theme.confirmLabels[1], 240895, 0);
            }
            else
            {
                drawFormExcept(g, 5, -1, -1);
                // The box goes on the cursor's packed row: the empty labels above it take none.
                int above = 0;
                for (int i = 0; i < selection; i++)
                {
                    if ("".equals(Game.menuItems[i]))
                    {
                        above++;
                    }
                }
                // For example, items {"A", "", "B", "C"} with selection 2 give above = 1 and row 3
                // + 2 - 1 = 4, which is where the label loop below puts "B".
                short[] bounds = Draw.getBounds(5, 3 + selection - above);
                g.setColor(240895);
                g.drawRect(bounds[0] - Draw.originX, bounds[1] - Draw.originY, bounds[2], bounds[3]);
                int skipped = 0;
                // Labels are packed from element 3 down; each empty entry moves the later labels
                // up one row.
                for (int i = 0; i < Game.menuItems.length; i++)
                {
                    if ("".equals(Game.menuItems[i]))
                    {
                        skipped++;
                    }
                    else
                    {
                        Draw.drawText(g, Game.menuItems[i], 5, i + 3 - skipped, Graphics.HCENTER | Graphics.TOP, 240895, -1, 3);
                    }
                }
            }
            break;
        }
    }

    /**
     * Switches to screen id. If the id is already on the stack, the entries above it are dropped
     * and it becomes the top; otherwise it is pushed. For example, stack [0, 2] with setScreen(0)
     * leaves [0]. An id is pushed only when absent, so each id appears at most once.
     */
    public static void setScreen(int id)
    {
        host = GameMIDlet.game;
        boolean found = false;
        for (int i = 0; i <= stackTop; i++)
        {
            if (stack[i] == id)
            {
                found = true;
                stackTop = i;
                state = stack[stackTop];
                if (stackTop <= 0)
                {
                }
                break;
            }
        }
        if (!found)
        {
            state = id;
            stackTop++;
            stack[stackTop] = state;
        }
        // Every switch starts with cursor 0, no message, no hold count and no animator; screens
        // that need an animator build a new one below.
        animator = null;
        selection = 0;
        messageFlag = 0;
        keyHoldStreak = 0;
        switch (state)
        {
        case 0: 
            // Restores menuScroll so that menuScroll + menuIndex equals the stored value: a stored
            // 7 with menuIndex 2 gives 5.
            menuScroll = Draw.getValue(0, 9);
            if (menuIndex > 0)
            {
                menuScroll -= menuIndex;
            }
            break;
        case 1: 
            if (animator == null)
            {
                animator = new Animator(Resources.spriteSets[0]);
                Renderer.frames = Resources.spriteFrames;
                short[] bounds = Draw.getBounds(0, 3);
                // Places the character sprite relative to element 3 of form 0: 30 pixels right of
                // its right edge and 19 above its bottom edge.
                animator.setPosition(bounds[0] + bounds[2] - 15 + 45, bounds[1] + bounds[3] + 23 - 42);
            }
            animator.setAnimation(33);
            break;
        case 2: 
            TextBox.resetScroll();
            break;
        case 3: 
            if (animator == null)
            {
                animator = new Animator(Resources.spriteSets[10]);
                Renderer.frames = Resources.spriteFrames;
                short[] bounds = Draw.getBounds(3, 11);
                // The firebird sits at x 160, half the 320 clip width, and 7 pixels above the
                // bottom of element 11.
                animator.setPosition(160, bounds[1] + bounds[3] + 23 - 30);
            }
            animator.setAnimation(0);
            // Bases read by paint: attack 35 and duration 30, before 10 per level is added.
            birdAttackBase = 35;
            birdDurationBase = 30;
            TextBox.resetScroll();
            break;
        case 4: 
        {
            // Quest rows are rebuilt on every visit. Column 0 is the title with a suffix, column 1
            // the description. A quest progress of 99 takes the "(未提交)" suffix and any other
            // progress "(未完成)".
            int[] ids = Overlay.activeQuestIds();
            questTexts = new String[ids.length][2];
            for (int i = 0; i < ids.length; i++)
            {
                questTexts[i][0] = MonsterTable.entries[ids[i]].title;
                if (Overlay.questProgress[ids[i]] == 99)
                {
                    questTexts[i][0] = new StringBuffer().append(questTexts[i][0]).append("(未提交)").toString();
                }
                else
                {
                    questTexts[i][0] = new StringBuffer().append(questTexts[i][0]).append("(未完成)").toString();
                }
                questTexts[i][1] = MonsterTable.entries[ids[i]].description;
            }
            questScroll = 0;
            questLine = 0;
            // Clears focus in Draw and resets form 0 and the scrolling text before the list is
            // shown.
            Draw.focusIndex = -1;
            Draw.resetForm(0);
            TextBox.resetScroll();
            break;
        }
        case 5: 
            // The settings cursor starts on the first entry of Game.menuItems that is not empty,
            // as paint skips empty entries when it lays them out.
            menuCount = Game.menuItems.length;
            while ("".equals(Game.menuItems[selection]))
            {
                selection++;
            }
            break;
        }
    }

    // Draws the value right to left with digits from the digit strip.
    private static void drawNumber(Graphics g, short value, int form, int element)
    {
        short[] bounds = Draw.getBounds(form, element);
        int twoDigits = 0;
        // value / 10 is non-zero for 10 and up, which shifts the start 3 pixels further right.
        if (value / 10 != 0)
        {
            twoDigits = 1;
        }
        // x starts at the element's centre plus 3, or plus 6 for two or more digits. For example,
        // 45 draws 5 at centre + 6 and 4 at centre, so the pair sits around centre + 3.
        int x = bounds[0] + bounds[2] / 2 - Draw.originX + twoDigits * 3 + 3;
        int y = bounds[1] - Draw.originY + 1;
        // Zero draws a single 0 glyph; the loop below draws nothing for zero or negative values.
        if (value == 0)
        {
            g.drawRegion(Game.digitImage, 0, 0, 5, 7, 0, x, y, Graphics.HCENTER | Graphics.TOP);
        }
        while (value > 0)
        {
            int digit = value % 10;
            // Each glyph is 5x7 pixels, taken from the strip at x = digit * 5, and digits step 6
            // pixels left.
            g.drawRegion(Game.digitImage, digit * 5, 0, 5, 7, 0, x, y, Graphics.HCENTER | Graphics.TOP);
            x -= 6;
            value /= 10;
        }
    }

    /**
     * Draws the top band with the magic count and, for panel 2 or 3, the bottom help text for the
     * current selection.
     */
    private static void drawInfoBar(Graphics g, int panel)
    {
        Collision.fillAlphaRect(g, 0, 2, 320, Theme.lineHeight + 5, Integer.MIN_VALUE);
        Collision.drawOutlinedText(g, new StringBuffer().append("魔源数目：").append(Player.magicCount).toString(), 160, 2, Graphics.HCENTER | Graphics.TOP, 7733195, 5249792);
        g.setColor(240895);
        g.drawLine(0, 216, 320, 216);
        // The second line lies at y 221 + Theme.lineHeight, the bottom of the band filled below.
        g.drawLine(0, 180 + Theme.lineHeight + 5 + 36, 320, 180 + Theme.lineHeight + 5 + 36);
        Collision.fillAlphaRect(g, 0, 216, 320, Theme.lineHeight + 5, Integer.MIN_VALUE);
        Rect bounds = new Rect(0, 218, 320, Theme.lineHeight);
        if (lastSelection != selection)
        {
            TextBox.resetScroll();
        }
        lastSelection = selection;
        switch (panel)
        {
        case 2: 
            // Weapons 0 and 1 take attackStep by index and weapon 3 takes attackStep[2], matching
            // the formulas in paint.
            if (selection != 2 && selection != 4)
            {
                short step;
                if (selection < 2)
                {
                    step = attackStep[selection];
                }
                else
                {
                    step = attackStep[2];
                }
                // The cost shown is the full threshold 20 * (level + 1), not the amount still left
                // to spend.
                TextBox.draw(g, new StringBuffer().append("攻击每升一级武器攻击力增加").append(step).append("；   当前等级：").append(weaponStats[selection][1]).append("级；升至下一等级需要").append(20 * (weaponStats[selection][1] + 1)).append("个魔源").toString(), bounds, 7733195, -1);
            }
            else if ((weaponStats[2][0] == 0 && selection == 2) || (weaponStats[4][0] == 0 && selection == 4))
            {
                TextBox.draw(g, "冷却等级已升至满级，无需冷却！", bounds, 7733195, -1);
            }
            else
            {
                TextBox.draw(g, new StringBuffer().append("冷却每升一级武器冷却时间减少3秒；   当前等级:").append(weaponStats[selection][1]).append("级；升至下一等级需要").append(20 * (weaponStats[selection][1] + 1)).append("个魔源").toString(), bounds, 7733195, -1);
            }
            break;
        case 3: 
            // Here selection picks the birdStats row, and the level is read from column 0.
            if (selection == 0)
            {
                TextBox.draw(g, new StringBuffer().append("攻击每升一级宠物攻击力增加10；   当前等级:").append(birdStats[selection][0]).append("级；升至下一等级需要").append(20 * (birdStats[selection][0] + 1)).append("个魔源").toString(), bounds, 7733195, -1);
            }
            else
            {
                TextBox.draw(g, new StringBuffer().append("时长每升一级宠物被召唤时长增加10秒；   当前等级:").append(birdStats[selection][0]).append("级；升至下一等级需要").append(20 * (birdStats[selection][0] + 1)).append("个魔源").toString(), bounds, 7733195, -1);
            }
            break;
        }
    }

    /**
     * Draws every element of the form except the one at index selected; passing -1 draws them all.
     */
    private static void drawFormExcept(Graphics graphics, int form, int selected, int extra)
    {
        for (int i = 0; i < Draw.elements[form].length; i++)
        {
            if (i != selected && i != -1)
            {
                Draw.drawElement(graphics, form, i);
            }
        }
    }

    /**
     * Form 6 is the message box, and the message goes in its element 2.
     */
    private static void drawMessage(Graphics g)
    {
        drawFormExcept(g, 6, -1, -1);
        Draw.drawText(g, message, 6, 2, Graphics.HCENTER | Graphics.TOP, 240895, -1, 2);
    }
}
