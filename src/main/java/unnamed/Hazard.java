/*
 * Runs the per-frame logic for many kinds of non-player actors, choosing a branch from
 * Resources.types[kind]. The kinds include pickups that add fire stones, kits, gold or magic;
 * falling and timed hazards that damage the player; a summoned projectile that seeks and strikes
 * enemies; a platform the player can ride; objects opened with an inventory item; guards that fall
 * after five hits; an actor that follows the player; and a row menu. Most branches have a one-time
 * setup step: when flag 1074266112 is set, they read spawn values through param and then clear the
 * flag, so setup runs on a single tick. Static fields carry state across instances and into paint:
 * cleared slots, the breach count, item counters, and the menu cursor, level cap and
 * open/confirmed flags.
 */
package unnamed;

import game.Collision;
import game.Game;
import game.GameScene;
import game.Inventory;
import game.Item2;
import javax.microedition.lcdui.Graphics;

/**
 * One class serves every kind handled here, so each private field only has meaning for the kinds
 * whose branch reads it. A field left over from an unrelated kind is ignored.
 */
public final class Hazard extends Actor {
    /**
     * Indexed by slotIndex, which comes from a spawn parameter, so a slot must be below 50.
     * Entries are set true when a locked object is opened, a guard is cleared or a kind 501
     * trigger completes. On their next setup, those actors go straight to their finishing mode and
     * animation.
     */
    public static boolean[] cleared;
    private int slotIndex;
    /**
     * Incremented once for each hit flag a kind 503 guard receives in mode 0. It returns to zero
     * when it reaches five.
     */
    public static int breaches;
    /**
     * True while a mode 0 kind 503 guard is within 32 px horizontally of the player and its
     * animator frameState is 0. Actor.fireLocked is set alongside it.
     */
    public static boolean inRange;
    private int followX;
    private int birdX;
    private static int[][] fallVelocities;
    /**
     * An 8.8 speed chosen from Collision.randomRange(10, 20) at setup. It is applied to both axes
     * every tick, so the actor moves at 45 degrees.
     */
    private int fallSpeed;
    /**
     * Counts ticks of a summoned projectile that is not yet striking. One with no attack stat
     * finishes once this reaches 50.
     */
    private int flightFrames;
    /**
     * Set when a behavior 4 projectile locks onto an enemy. Nothing in this class clears it.
     */
    public static boolean taunt;
    /**
     * Added to both Player.magicCount and Player.coins on the single tick a kind 211 pickup
     * reaches the player.
     */
    public int scoreValue;
    /**
     * Latch for kind 204. It is cleared at setup, set on first overlap with the player, and from
     * then on the actor moves and finishes when its animation reports flag 4.
     */
    private boolean trapPrimed;
    /**
     * Indexed by animId in kind 300, so animId must be 0 to 3. An entry equal to 1 makes every
     * such actor using that animation finish.
     */
    public static int[] beamActive;
    public static int combatantCount;
    /**
     * True from the setup of an uncleared kind 503 guard until its finishing animation ends.
     */
    public static boolean guardOn;
    /**
     * The last gold award, after the equipped-stat bonus has been applied.
     */
    private int goldAmount;
    /**
     * Read at kind 7 setup. A value of 1 adds a fire stone, 2 adds a first-aid kit, and any other
     * value finishes the pickup without an award.
     */
    private int pickupType;
    /**
     * Capped at 4 by kind 7. A full count leaves the pickup in place.
     */
    public static int fireStones;
    public static int firstAidKits;
    public static int[] mannequinPatrol;
    /**
     * The highest menu row index. It only grows here, in kind 3, and it bounds menuCursor, the
     * panel height and the number of rows paint draws.
     */
    public static int maxLevel;
    /**
     * The highlighted row, kept within 0..maxLevel by the kind 109 input handling.
     */
    public static int menuCursor;
    /**
     * Set when the menu choice is accepted. This class only sets it and never reads it.
     */
    public static boolean confirmed;
    /**
     * True while a kind 109 menu accepts input. It is cleared by both back and confirm.
     */
    public static boolean menuOpen;
    /**
     * Ticks counted since kind 108 setup. It is compared for equality with fireDelay, which comes
     * from param 16399.
     */
    private int delayTimer;
    private int fireDelay;
    /**
     * The effect id that a kind 9 actor spawns when it is struck, read once at setup.
     */
    private int burstEffect;

    /**
     * When state 8 is set, the actor's state is reset and flag bits 0x1000001 are added before the
     * base update runs, so the base update already sees them on this frame.
     */
    public final void update() {
        if (testState(8)) {
            resetState();
            flags |= 0x1000001;
        }
        super.update();
    }

    public Hazard() {
        slotIndex = 0;
        followX = 0;
        birdX = 0;
        fallSpeed = 0;
        flightFrames = 0;
        scoreValue = 0;
        goldAmount = 0;
        pickupType = 0;
        delayTimer = 0;
        fireDelay = 0;
        burstEffect = 0;
    }

    static {
        cleared = new boolean [50];
        fallVelocities = new int [][]{{-1280, 2048, 0, 2560, 1280, 2048}, {-1792, 1792, -662, 2472, 662, 2472, 1792, 1792}, {-2048, 1280, -1280, 2048, 0, 2560, 1280, 2048, 2048, 1280}};
        beamActive = new int []{0, 0, 0, 0};
        combatantCount = -1;
        mannequinPatrol = new int []{4, 34, 5, 34, 7, 55, 233, 34, 249, 15, 248, 14, 6, 54, 247, 74, 233, 74};
        maxLevel = 0;
        menuCursor = 0;
    }

    /**
     * If the base tick fails, it returns false and no per-kind code runs. Otherwise it returns
     * true, including the early return from a full kind 7 pickup. A kind with no case here gets
     * only the base tick.
     */
    public final boolean tick() {
        if (!super.tick()) {
            return false;
        }
        switch (Resources.types[kind]) {
            case 2:
                settle();
                break;
            case 3:
                // Raises maxLevel to at least Game.stageLimit - 2 without ever lowering it. For
                // example, with stageLimit 6 a maxLevel of 2 becomes 4, while a maxLevel of 5
                // stays 5.
                if (param(16403) == 1) {
                    System.out.println("这里");
                    maxLevel = maxLevel > Game.stageLimit - 2 ? maxLevel : Game.stageLimit - 2;
                }
                break;
            case 4:
                attackNearby();
                break;
            case 7:
                if (hasFlag(1074266112)) {
                    clearFlag(1074266112);
                    pickupType = param(16399);
                } else if (inReach(Game.player)) {
                    if (pickupType == 1) {
                        // A full stone count returns before finish, so the pickup stays in the
                        // world and shows the message again on every tick the player remains in
                        // reach.
                        if (fireStones == 4) {
                            Game.player.showMessage(0, "火鸟石已满！", (byte) 0);
                            return true;
                        }
                        ++fireStones;
                        Game.player.showMessage(0, "火鸟石", (byte) 0);
                    } else if (pickupType == 2) {
                        ++firstAidKits;
                        Game.player.showMessage(0, "急救包", (byte) 0);
                    }
                    finish(false);
                }
                break;
            case 8:
                if (hasFlag(1074266112)) {
                    clearFlag(1074266112);
                    setMode(0);
                    // params[0] holds the base gold amount that the percent bonus below scales.
                    params[0] = param(16399);
                    break;
                }
                stepMotion();
                // Once active is set, stepMotion still runs but all velocities and accelerations
                // are zeroed afterward, so the drop stays where it is.
                if (active) {
                    velX = accX = velY = accY = 0;
                }
                if (inReach(Game.player)) {
                    int bonus = Inventory.equippedStats[10];
                    // Gold is scaled by the equipped stat as a percent bonus, and integer division
                    // truncates: 37 with a 25 bonus gives 37 * 125 / 100 = 46.
                    goldAmount = params[0] * (100 + bonus) / 100;
                    Game.player.showMessage(goldAmount, "金钱+" + goldAmount, (byte) 1);
                    Player.coins += goldAmount;
                    finish(false);
                    // The flag is set after finish so the timeout branch below, which checks it,
                    // cannot run for a collected drop.
                    setFlag(Integer.MIN_VALUE | 0x80);
                } else if (target < 0 && stateTicks++ > 300 && !hasFlag(Integer.MIN_VALUE | 0x80)) {
                    finish(false);
                }
                break;
            case 9 :
                if (hasFlag(1074266112)) {
                    burstEffect = param(16408);
                    clearFlag(1074266112);
                }
                // This hit flag is set by a summoned projectile that scans for type 9 actors with
                // animId 0. The branch plays animation 1 and spawns burstEffect facing the
                // player's direction, then the check below finishes the actor when that animation
                // reports flag 4.
                if (hasFlag(0x40100000)) {
                    setMode(4);
                    playAnimation(1);
                    setFlag(Integer.MIN_VALUE|0x100);
                    clearFlag(0x40100000);
                    Effects.spawn(posX, posY, burstEffect, Game.player.dir(), 0);
                    break;
                }
                if (animId == 1 && animator.checkFlag(4)) {
                    finish(false);
                }
                break;
            case 107:
                useDemonKey();
                break;
            case 108:
                // Setup restarts the timer at zero, so the delay is counted from the setup tick.
                if (hasFlag(1074266112)) {
                    fireDelay = param(16399);
                    delayTimer = 0;
                    setMode(0);
                    clearFlag(1074266112);
                }
                // Equality fires exactly once. With fireDelay 30, the timer reads 0 on the setup
                // tick and reaches 30 on the 31st tick, so mode 1 starts there. A negative delay
                // never matches.
                if (delayTimer == fireDelay) {
                    setMode(1);
                    playAnimation(0);
                }
                delayTimer++;
                // From mode 1 onward, every tick on which isHit is true spawns the attack effect
                // at the actor's position.
                if (mode == 1 && isHit()) {
                    Effects.spawn(posX, posY, attackId(), dir(), 0);
                }
                break;
            case 109:
                if (hasFlag(1074266112)) {
                    clearFlag(1074266112);
                    setMode(0);
                }
                fillBox(target, rectA);
                Game.player.fillBox(1, rectB);
                // Opening needs mode 0, overlapping boxes and a fresh press. Consuming the press
                // and breaking stops it from also counting as a move or confirm.
                if (Collision.intersects(rectA, rectB) && mode == 0 && Input.isPressed(16384)) {
                    setMode(1);
                    menuOpen = true;
                    Input.consume();
                    break;
                }
                if (mode != 1) {
                    break;
                }
                // Only one key is handled per tick, in the order up, down, back, confirm. Each
                // case breaks after clamping or acting.
                if (Input.isPressed(1)) {
                    --menuCursor;
                    if (menuCursor < 0) {
                        menuCursor = 0;
                    }
                    Input.consume();
                    break;
                }
                if (Input.isPressed(2)) {
                    ++menuCursor;
                    if (menuCursor > maxLevel) {
                        menuCursor = maxLevel;
                    }
                    Input.consume();
                    break;
                }
                if (Input.isPressed(8192)) {
                    setMode(0);
                    menuOpen = false;
                    Input.consume();
                    break;
                }
                // Confirm accepts a held key as well as a press and does not consume input. Mode
                // stays 1.
                if (Input.isPressed(16384) || Input.isHeld(16384)) {
                    confirmed = true;
                    menuOpen = false;
                    break;
                }
                break;
            case 300:
                if (hasFlag(1074266112)) {
                    params[0] = param(16399);
                    clearFlag(1074266112);
                }
                if (beamActive[animId] == 1) {
                    finish(false);
                    break;
                }
                fillBox(1, rectA);
                Game.player.fillBox(1, rectB);
                if (Collision.intersects(rectA, rectB) && Input.isPressed(16384)) {
                    Input.consume();
                }
                break;
            case 204:
                // The setup tick breaks before the overlap test, so priming can happen at the
                // earliest on the next tick.
                if (hasFlag(1074266112)) {
                    clearFlag(1074266112);
                    trapPrimed = false;
                    break;
                }
                fillBox(target, rectA);
                Game.player.fillBox(1, rectB);
                if (Collision.intersects(rectA, rectB) && !trapPrimed) {
                    playAnimation(1);
                    trapPrimed = true;
                }
                if (trapPrimed) {
                    // Position advances by the old velocity before acceleration is added. The same
                    // order is used by kinds 211 and the summoned projectile.
                    posX += velX;
                    posY += velY;
                    velX += accX;
                    velY += accY;
                }
                if (trapPrimed && animator.checkFlag(4)) {
                    finish(false);
                }
                break;
            case 211:
                // Setup only sets mode 0 and breaks, so the first movement happens on the next
                // tick.
                if (hasFlag(1074266112)) {
                    setMode(0);
                    clearFlag(1074266112);
                    break;
                }
                switch (mode) {
                    case 0:
                        posX += velX;
                        posY += velY;
                        velX += accX;
                        velY += accY;
                        // Upward velocity runs out as velY reaches zero or turns positive; the
                        // pickup then hangs in place instead of falling, waiting for the player to
                        // come within range.
                        if (velY >= 0) {
                            velY = 0;
                            velX = 0;
                        }
                        int dx = posX - Game.player.posX;
                        int dy = posY - Game.player.posY;
                        long dist = (long) dx * dx + (long) dy * dy;
                        // 655360000 = 25600 squared, so this compares against 100 px (25600 in 8.8
                        // fixed point) without a square root.
                        if (dist <= 655360000) {
                            setMode(1);
                        }
                        break;
                    case 1:
                        int tx = Game.player.posX;
                        // The target point is 32 px above the player's position, since 32 * 256 is
                        // 32 px in 8.8.
                        int ty = Game.player.posY - 32 * 256;
                        dx = tx - posX;
                        dy = ty - posY;
                        // move a fifth of the way, but at least 5 pixels per frame
                        int stepX = dx / 5;
                        if (stepX < 1280 && stepX >= 0) {
                            stepX = 1280;
                        }
                        if (stepX > -1280 && stepX < 0) {
                            stepX = -1280;
                        }
                        int stepY = dy / 5;
                        if (stepY < 1280 && stepY >= 0) {
                            stepY = 1280;
                        }
                        if (stepY > -1280 && stepY < 0) {
                            stepY = -1280;
                        }
                        posX += stepX;
                        posY += stepY;
                        fillBox(1, rectA);
                        Game.player.fillBox(1, rectB);
                        // Switching to mode 2 here makes the score award happen exactly once. Mode
                        // 2 then only waits for animation flag 4 to finish.
                        if (Collision.intersects(rectA, rectB)) {
                            setMode(2);
                            playAnimation(1);
                            Player.magicCount += scoreValue;
                            Player.coins  += scoreValue;
                        }
                        break;
                    case 2:
                        if (animator.checkFlag(4)) {
                            finish(false);
                        }
                        break;
                }
                break;
            case 121 :
                if (hasFlag(1074266112)) {
                    clearFlag(1074266112);
                    playAnimation(0);
                    fallSpeed = Collision.randomRange(10, 20);
                    fallSpeed <<= 8;
                }
                // A facing of 1 moves left and down. Any other facing moves right and down by the
                // same amount.
                if (dir() == 1) {
                    posX -= fallSpeed;
                    posY += fallSpeed;
                }
                else {
                    posX += fallSpeed;
                    posY += fallSpeed;
                }
                // The actor finishes before the hit test once outOfBounds(200, 200) reports it
                // outside.
                if (outOfBounds(200, 200)) {
                    finish(false);
                    break;
                }
                // Damage is only applied while animation 0 plays. In this code it is applied on
                // every tick of overlap, with stats[4] as the amount.
                if (animId == 0) {
                    fillBox(1, rectA);
                    Game.player.fillBox(1, rectB);
                    if (Collision.intersects(rectA, rectB)) {
                        Game.player.damage(stats[4]);
                    }
                }
                break;
            case 126 :
                if (hasFlag(1074266112)) {
                    clearFlag(1074266112);
                }
                // Always uses the first velocity pair, a fixed velocity with no acceleration.
                velX = fallVelocities[0][0];
                velY = fallVelocities[0][1];
                posX += velX;
                posY += velY;
                if (outOfBounds(200, 200)) {
                    finish(false);
                    break;
                }
                if (animId == 0) {
                    fillBox(1, rectA);
                    Game.player.fillBox(1, rectB);
                    if (Collision.intersects(rectA, rectB)) {
                        Game.player.damage(stats[4]);
                    }
                }
                break;
            case 214 :
                // Setup decodes the parameters. params[0] is the speed magnitude in px, params[1]
                // the travel distance in px, params[2] the axis and starting direction (0 to 3),
                // params[3] the wait in ticks, params[4] the start rule, params[5] and params[6]
                // the two end coordinates in px, and params[7] the current direction sign.
                if (hasFlag(1074266112)) {
                    clearFlag(1074266112);
                    params[4] = param(16403);
                    params[0] = param(16399);
                    params[1] = param(16400);
                    params[2] = param(16401);
                    params[3] = param(16402);
                    // For example, with direction mode 0, originY at 100 px and distance 40,
                    // params[7] is -1, params[6] is 60 and params[5] is 100. The platform moves up
                    // to 60, flips to +1, and later returns to 100. Direction modes outside 0 to 3
                    // leave params[5] to params[7] unchanged.
                    if (params[2] == 0) {
                        params[7] = -1;
                        params[5] = originY >> 8;
                        params[6] = (originY >> 8) + params[1] * params[7];
                    }
                    else if (params[2] == 1) {
                        params[7] = 1;
                        params[6] = originY >> 8;
                        params[5] = (originY >> 8) + params[1] * params[7];
                    }
                    else if (params[2] == 2) {
                        params[7] = -1;
                        params[5] = originX >> 8;
                        params[6] = (originX >> 8) + params[1] * params[7];
                    }
                    else if (params[2] == 3) {
                        params[7] = 1;
                        params[6] = originX >> 8;
                        params[5] = (originX >> 8) + params[1] * params[7];
                    }
                    setMode(0);
                    break;
                }
                Game.player.handleContact(this);
                // Both the tick count and the wait threshold are scaled by Timing.frameScale, so
                // the wait stays in logical ticks.
                stateTicks += Timing.frameScale();
                switch (mode) {
                    case 0 :
                        // Start rule 1 waits until stateTicks passes the scaled wait and then
                        // moves. Start rule 0 is handled below, and any other value leaves the
                        // platform idle in mode 0.
                        if (params[4] == 1) {
                            if (stateTicks > params[3] * Timing.frameScale()) {
                                setMode(1);
                                if (params[2] == 1 || params[2] == 0) {
                                    // Speed is taken as a magnitude and given its sign from the
                                    // direction in params[7], then scaled to 8.8. Modes 0 and 1
                                    // move vertically through velY; modes 2 and 3 move
                                    // horizontally through velX.
                                    velY = Math.abs(params[0]) * params[7] << 8;
                                }
                                else {
                                    velX = Math.abs(params[0]) * params[7] << 8;
                                }
                            }
                            break;
                        }
                        if (params[4] != 0) {
                            break;
                        }
                        // With start rule 0, the platform stays only while it is unridden and
                        // exactly at its origin. Away from the origin it starts again without a
                        // rider, so after reaching the far end it returns on its own.
                        if (Game.player.ridingActor != this && originY == posY && originX == posX) {
                            break;
                        }
                        setMode(1);
                        if (params[2] == 1 || params[2] == 0) {
                            velY = Math.abs(params[0]) * params[7] << 8;
                        }
                        else {
                            velX = Math.abs(params[0]) * params[7] << 8;
                        }
                        break;
                    case 1 :
                        applyVelocity();
                        // params[7] == 1 means heading toward params[5], and -1 means heading
                        // toward params[6]. On arrival, the position snaps to the end, the sign
                        // flips and mode 0 is resumed.
                        if (params[7] == 1) {
                            if (params[2] == 1 || params[2] == 0) {
                                if (posY >= params[5]<<8) {
                                    posY = params[5]<<8;
                                    params[7] = -params[7];
                                    setMode(0);
                                }
                                break;
                            }
                            if (posX >= params[5]<<8) {
                                posX = params[5]<<8;
                                params[7] = -params[7];
                                setMode(0);
                            }
                            break;
                        }
                        else {
                            if (params[2] == 1 || params[2] == 0) {
                                if (posY <= params[6]<<8) {
                                    posY = params[6]<<8;
                                    params[7] = -params[7];
                                    setMode(0);
                                }
                                break;
                            }
                            if (posX <= params[6]<<8) {
                                posX = params[6]<<8;
                                params[7] = -params[7];
                                setMode(0);
                            }
                            break;
                        }
                }
                // A rider's y is pinned to the platform plus the animator's y offset. Horizontal
                // platforms pass their velX to carryVelX, which is zeroed while the platform idles
                // in mode 0.
                if (Game.player.ridingActor != null && Game.player.ridingActor == this) {
                    Game.player.posY = posY+(animator.offsets[1]<<8);
                    if (params[2] == 2 || params[2] == 3) {
                        Game.player.carryVelX = velX;
                    }
                    if (mode == 0) {
                        Game.player.carryVelX = 0;
                    }
                }
                break;
            case 501:
                // Setup publishes param 16399 to Game.targetId. An already cleared slot plays
                // animation 1 in mode 9 and finishes when that animation ends.
                if (hasFlag(1074266112)) {
                    Game.targetId = this.param(16399);
                    this.slotIndex = this.param(16400);
                    if (Hazard.cleared[this.slotIndex]) {
                        this.setMode(9);
                        this.playAnimation(1);
                    } else {
                        this.setMode(0);
                    }

                    this.clearFlag(1074266112);
                }

                switch (this.mode) {
                    case 0:
                        this.fillBox(this.target, rectA);
                        Game.player.fillBox(1, rectB);
                        // Overlap plus a press starts scene 32 and sets Game.finished. The actor
                        // is only removed, and its slot only marked cleared, once
                        // Game.pendingTrigger arrives with element 3 true.
                        if (Collision.intersects(rectA, rectB) && Input.isPressed(16384)) {
                            Game.startScene(32);
                            Game.finished = true;
                        }

                        if (Game.pendingTrigger != null && Game.pendingTrigger[3]) {
                            Game.pendingTrigger = null;
                            this.finish(false);
                            Hazard.cleared[this.slotIndex] = true;
                        }
                        break;
                    case 9:
                        if (this.animator.checkFlag(4)) {
                            this.finish(false);
                        }
                        break;
                }
                break;
			case 502 :
                                // The player's box is refreshed into rectB each tick before either
                                // position rule below reads rectB[0] or rectB[1].
                                Game.player.fillBox(1,rectB);
				if(hasFlag(1074266112)){
					// 120 * 32 is 3840, which is 15 px in 8.8. So the actor spawns 15 px behind
					// the player's facing: with facing 1 and the player at 100 px, it starts at 85
					// px.
					posX = Game.player.posX - 120 * (Game.player.dir())*32;
					// The bird flies 15 px above the top of the player's box (rectB, in pixels).
					posY = (rectB[1]- 15)<<8;
					this.setDir(Game.player.dir());
					clearFlag(1074266112);
				}
				posY = (rectB[1]-15)<<8;
				// followX and birdX are whole pixels: followX is the follow spot beside the
				// player, and birdX is this actor's own x.
				followX = (rectB[0]-15*(dir())+Game.player.posX)>>8;
				birdX = this.posX>>8;
				// When it faces the same way as the player and is more than 32 px from the follow
				// spot, it accelerates in its facing from 2048 with 512 per tick.
				if(this.dir() == Game.player.dir()){
					if(Math.abs(followX - birdX)>32){
						velX = 2048*dir();
						accX = 512*dir();
					}

				}
				else {
					// Facing the other way, it flies faster. Once it is more than 15 px past the
					// follow spot in its own facing, it turns to the player's facing and snaps 15
					// px behind.
					velX = 2048*dir();
					accX = 1024*dir();
					if(((birdX - followX)*dir())>15){
						this.setDir(Game.player.dir());
						velX = 0;
						accX = 0;
						posX = Game.player.posX - 120 * (Game.player.dir())*32;
					}
				}
				// If the player is in mode 2 and moving slower in the same facing, the actor
				// matches the player's velX and stops accelerating.
				if((velX>Game.player.velX)&&Game.player.mode==2
					&&dir() == Game.player.dir()){
					accX = 0;
					velX = Game.player.velX;
				}
				if(Math.abs((followX - birdX)) <=15&&velX!=0
					&&dir() == Game.player.dir()){
					accX = 0;
					velX = 0 ;
					posX = Game.player.posX - 120 * (Game.player.dir())*32;
				}
					// Unlike the other branches, velocity is updated before position here.
					velX += accX;
					velY += accY;
					posX += velX;
					posY += velY;
				// 160 * 32 is 20 px in 8.8. Whenever it ends within 20 px of the player
				// horizontally, it is stopped and snapped to 15 px behind.
				if(Math.abs(posX - Game.player.posX) < 160*32){
					accX = 0;
					velX = 0;
                    posX = Game.player.posX - 120 * (Game.player.dir())*32;
				}
				if(isHit()){
					// The attack effect is spawned at the corner of hit box 2, converted from
					// pixels to 8.8.
					fillBox(2,rectA);
					Effects.spawn(rectA[0]<<8,rectA[1]<<8,0,dir(),GameScene.birdAttack);
				}
				break;
            case 503:
                // An uncleared guard starts with stats[0] and stats[1] both at 5. stats[0] counts
                // down per hit and stats[1] is the maximum that paint uses for the bar.
                if (this.hasFlag(1074266112)) {
                    this.slotIndex = this.param(16399);

                    if (Hazard.cleared[this.slotIndex]) {
                        HudPanel.hud[14] = 0;
                        this.setMode(9);
                        this.playAnimation(2);
                        this.animator.setFlag(8);
                    } else {
                        guardOn = true;
                        this.setMode(0);
                        this.stats[0] = this.stats[1] = 5;
                    }
                    this.clearFlag(1074266112);
                }

                switch (this.mode) {
                    case 0:
                        // Each hit flag is cleared after one decrement, so one hit counts once
                        // even if the flag stays set across the whole hit.
                        if (this.hasFlag(0x40100000)) {
                            --this.stats[0];
                            ++breaches;
                            this.clearFlag(0x40100000);
                        }

                        if (Math.abs((this.posX >> 8) - (Game.player.posX >> 8)) <= 32 && this.animator.frameState == 0) {
                            inRange = true;
                            Actor.fireLocked = true;
                        } else {
                            inRange = false;
                            Actor.fireLocked = false;
                        }

                        // Five hits clear the outpost. breaches is static, so hits are shared by
                        // every guard of this type and reset here and by a new game. The region on the map is
                        // chosen by 240 x 320 px cells.
                        if (breaches >= 5) {
							HudPanel.hud[14] = 0;
                            Game.player.showMessage(0, "此据点已攻破", (byte) 0);
                            inRange = false;
                            breaches = 0;
                            this.startAction(1, 8);
                            ++Progress.statsCounters[9];
                            MapView.markRegion((Game.player.posX >> 8) / 240, (Game.player.posY >> 8) / 320);
                            Hazard.cleared[this.slotIndex] = true;
                        }

                        // After the clearing action, animation 1 ending with flag 4 releases the
                        // fire lock and guardOn before the guard is removed.
                        if (this.animId == 1 && this.animator.checkFlag(4)) {
							Actor.fireLocked = false;
                            guardOn = false;
                            this.finish(false);
                        }
                        break;
                    case 9:
                        if (this.animator.checkFlag(4)) {
                            this.finish(false);
                        }
                        break;
                }
                break;
            case 1000:
                // The flag is cleared without any setup. The actor exists only until its animation
                // reports flag 4.
                if (this.hasFlag(1074266112)) {
                    this.clearFlag(1074266112);
                }

                if (this.animator.checkFlag(4)) {
                    this.finish(false);
                }
                break;
        }

        return true;
    }

    /**
     * A summoned projectile with two phases. Mode 0 flies, aims and looks for a target, while mode
     * 1 strikes enemies every tick until its animation reports flag 4. The behavior field chooses
     * the aiming and targeting rule.
     */
    private void attackNearby() {
        if (hasFlag(1074266112)) {
            clearFlag(1074266112);
            setMode(0);
            flightFrames = 0;
            return;
        }
        if (mode == 1) {
            // strike phase — damage enemies in range
            int index = Game.headIndex;
            Actor enemy = null;
            while (index != -1) {
                enemy = Game.actors[index];
                if (((Resources.typeFlags[enemy.kind] & 0x01) != 0) && enemy.stats[0] > 0 && enemy.deathTimer <= 0 && enemy.hasFlag(Integer.MIN_VALUE | 0x00000008) && inReach(enemy)) {
                    enemy.damage(GameScene.weaponStats[3][0]);
                }
                index = Game.nextIndex[index];
            }
            if (animator.checkFlag(4)) {
                finish(false);
            }
        }
        else {
            // 60 * 1024 is 240 px and 80 * 1024 is 320 px in 8.8. A projectile that far from the
            // player on either axis finishes.
            if (Math.abs(posX - Game.player.posX) >= 60 * 1024 || Math.abs(posY - Game.player.posY) >= 80 * 1024) {
                finish(false);
                return;
            }
            if (behavior == 1) {
                // proximity-charge to player
                Game.player.fillBox(1, rectA);
                int charX = (rectA[0] + rectA[2]) / 2 << 8;
                int charY = (rectA[1] + rectA[3]) / 2 << 8;
                fillBox(2, rectA);
                // Aiming only happens while velX is 0 and hit box 2 is not empty, so the
                // projectile normally aims once and keeps that velocity. A straight vertical shot,
                // whose cosine part is 0, aims again each tick.
                if (rectA[0] != rectA[2] && rectA[1] != rectA[3] && velX == 0) {
                    int moveDir = Collision.atan2Scaled(charX - (rectA[0] << 8), charY - (rectA[1] << 8));
                    velX = Collision.cosScaled(30, moveDir) << 8;
                    velY = Collision.sinScaled(27, moveDir) << 8;
                }
            }
            if (behavior == 3) {
                // aim from the summon toward the nearest actor
                Actor targetEnemy = null;
                // Finishes if findNearby returns no actor or no summon exists. Otherwise it aims
                // from the corner of the summon's box toward the centre of the found actor.
                if ((targetEnemy = findNearby(-1, 1, 20 * 16, 0, 0)) == null || Player.summon == null) {
                    finish(false);
                    return;
                }
                targetEnemy.fillBox(1, rectA);
                int targetX = (rectA[0] + rectA[2]) / 2 << 8;
                int targetY = (rectA[1] + rectA[3]) / 2 << 8;
                Player.summon.fillBox(1, rectA);
                if (rectA[0] != rectA[2] && rectA[1] != rectA[3] && velX == 0) {
                    int lockDir = Collision.atan2Scaled(targetX - (rectA[0] << 8), targetY - (rectA[1] << 8));
                    velX = Collision.cosScaled(30, lockDir) << 8;
                    velY = Collision.sinScaled(27, lockDir) << 8;
                }
            }
            posX += velX;
            posY += velY;
            velX += accX;
            velY += accY;
            // After the position update, the frame is advanced and tiles are checked against box
            // 1. Landing on ground while still moving vertically and active starts the strike
            // phase.
            advanceFrame();
            fillBox(1, rectA);
            checkTiles(rectA, dir());
            if (onGround && velY != 0 && active) {
                playAnimation(summonSlot);
                setMode(1);
            }
            if (behavior == 4 || behavior == 5 || behavior == 3) {
                // proximity-trigger: find enemy within targeting range
                fillBox(2, rectA);
                Actor triggerTarget = null;
                int index = Game.headIndex;
                while (index != -1) {
                    triggerTarget = Game.actors[index];
                    // Type 9 actors still on animation 0 and in reach are flagged as struck, which
                    // triggers their burst on their own tick. Every such actor in the list is
                    // flagged.
                    if (Resources.types[triggerTarget.kind] == 9 && triggerTarget.animId == 0 && canTarget(triggerTarget)) {
                        triggerTarget.setFlag(0x40100000);
                    }
                    // Only the first qualifying enemy is handled, because the branch returns after
                    // switching to the strike phase.
                    if ((Resources.typeFlags[triggerTarget.kind] & 0x01) != 0 && triggerTarget.stats[0] > 0 && triggerTarget.deathTimer <= 0 && triggerTarget.hasFlag(Integer.MIN_VALUE | 0x00000008) && canTarget(triggerTarget)) {
                        if (behavior == 4) {
                            taunt = true;
                        }
                        setFlag(0x40010000);
                        triggerTarget.setFlag(0x40800000);
                        boolean shortRange = triggerTarget.canStrike(this);
                        triggerTarget.fillBox(1, rectA);
                        Actor fx = null;
                        // The effect is spawned only when this actor's param 16399 is
                        // non-negative, but its id comes from the player's param 16399. Summing
                        // box edges and shifting by 7 gives the centre in 8.8: edges 10 and 30
                        // give 40 << 7, which is 5120, or 20 px.
                        if (param(16399) >= 0) {
                            if (shortRange) {
                                fx = Actor.spawn(Game.player.param(16399), (rectA[0] + rectA[2]) << 7, (rectA[3] + rectA[1]) << 7, false);
                                fx.setDir(Game.player.dir());
                            }
                            else {
                                fx = Actor.spawn(Game.player.param(16399), (rectA[0] + rectA[2]) << 7, (rectA[3] + rectA[1]) << 7, false);
                            }
                            fx.setDir(Game.player.dir());
                        }
                        if (fx != null) {
                            fx.lifetime = 100;
                            // Effects for out-of-reach enemies play a random animation from
                            // Collision.randomRange(0, 3). Effects for enemies that can strike
                            // back play animation 4.
                            if (!shortRange) {
                                fx.playAnimation(Collision.randomRange(0, 3));
                            }
                            else {
                                fx.playAnimation(4);
                            }
                        }
                        playAnimation(summonSlot);
                        setMode(1);
                        return;
                    }
                    index = Game.nextIndex[index];
                }
            }
            // Behaviors 0 and 1, and behavior 5 when no enemy was found above, hit the player
            // directly. An empty hit box 2 ends the tick here, which skips the expiry checks
            // below.
            if ((behavior == 0 || behavior == 1 || behavior == 5) && stats[4] > 0) {
                // direct hit on the player
                fillBox(2, rectA);
                if (rectA[0] == rectA[2] || rectA[1] == rectA[3]) {
                    return;
                }
                if (canTarget(Game.player)) {
                    Game.player.damage(stats[4]);
                    Game.player.fillBox(1, rectA);
                    Actor hitFx = null;
                    if (param(16399) >= 0) {
                        // The hit effect is flipped when this actor faces -1.
                        hitFx = Actor.spawn(Game.player.param(16399), (rectA[0] + rectA[2]) << 7, (rectA[3] + rectA[1]) << 7, dir() == -1);
                    }
                    if (hitFx != null) {
                        hitFx.lifetime = 100;
                        hitFx.playAnimation(1);
                    }
                    playAnimation(summonSlot);
                    setMode(1);
                }
            }
            else if (stats[4] > 0 && behavior != 4 && behavior != 5 && behavior != 3) {
                // default strike-down
                strikeDown();
            }
            // The animation ending removes the projectile unless blocked is set.
            if (animator.checkFlag(4) && !blocked) {
                finish(false);
                return;
            }
            if (outOfBounds(50, 50)) {
                finish(false);
                return;
            }
            ++flightFrames;
            // Projectiles with no attack stat expire after 50 flying ticks, counting only ticks
            // that reach this point.
            if (stats[4] <= 0 && flightFrames >= 50) {
                finish(false);
            }
        }
    }

    /**
     * Handles kind 107, a locked object tied to a cleared slot. Setup jumps an already opened one
     * to mode 1 with animation 2. In mode 0, a press near the player uses the first matching
     * inventory item, opens it and marks the slot cleared.
     */
    private void useDemonKey() {
        if (hasFlag(1074266112)) {
            slotIndex = param(16399);
            if (Hazard.cleared[slotIndex]) {
                setMode(1);
                playAnimation(2);
                animator.setFlag(8);
            }
            else {
                setMode(0);
            }
            clearFlag(1074266112);
            return;
        }
        if (mode != 0) {
            return;
        }
        // Subtraction binds before >>, so the distance is the 8.8 difference converted to pixels
        // and must be within 20. The press is consumed whether or not a key is found.
        if (Math.abs(Game.player.posX - posX >> 8) <= 20 && Game.player.inReach(this) && Input.isPressed(16384)) {
            Input.consume();
            int inventorySlot = 0;
            // Items are scanned in order, and only the first one whose text(0) ends with the fixed
            // suffix is used. With no match, a message is shown and the object stays in mode 0.
            while (inventorySlot < Inventory.items.size()) {
                if (((Item2)Inventory.items.elementAt(inventorySlot)).text(0).endsWith("钥匙")) {
                    Inventory.useItem(inventorySlot);
                    setMode(1);
                    playAnimation(1);
                    animator.setFlag(8);
                    Hazard.cleared[slotIndex] = true;
                    Game.player.showMessage(0, "使用恶魔钥匙", (byte) 0);
                    return;
                }
                ++inventorySlot;
            }
            Game.player.showMessage(0, "需要恶魔钥匙", (byte) 0);
        }
    }

    public final void paint(Graphics g) {
        if (Resources.types[kind] == 109) {
            // The panel height grows by 20 per row: maxLevel 2 gives 55 + 40 = 95. The label sits
            // at the bottom right of that height.
            if (mode == 1) {
                int yOff = 30;

                Effects.drawPanel(g, 110, 10, 100, 55 + maxLevel * 20, Integer.MIN_VALUE, 0);
                g.setColor(0xFFFFFF);
                g.drawString("返回",210, 65 + maxLevel * 20, Graphics.RIGHT | Graphics.BOTTOM);
                if (animId !=9) {
                    playAnimation(9);
                }
                // The cursor is drawn at x 160, y 30 + 20 * menuCursor, which lines up with the
                // row positions below. advanceFrame here animates it during paint.
                animator.setPosition(0xa0, 0x1e + 0x14 * menuCursor);
                animator.draw(g);
                advanceFrame();

                // A new Animator draws row r as animation r of this actor's sprite set, stepping
                // 20 px down from y 30. That makes maxLevel + 1 rows.
                Animator anim = new Animator(Resources.spriteSets[spriteIndex]);
                for (int row = 0; row <= maxLevel; row++) {
                    anim.setAnimation(row);
                    anim.setPosition(0xa0, yOff);
                    anim.draw(g);
                    yOff += 0x14;
                }
            }
        }
        else {
            super.paint(g);
            // Guards on frame state 0 get a health bar 60 px left of and 20 px above their box,
            // converted to screen space by the camera offset.
            if (Resources.types[kind] == 503 && animator.frameState == 0) {
                fillBox(1, rectA);
                int x = rectA[0] - Camera.cameraX - 60;
                // The 159 px fill scales with remaining hits: 3 of 5 gives 159 * 3 / 5 = 95 px
                // inside the 160 px outline.
                int length = 159 * stats[0] / stats[1];
                int y = rectA[1] - Camera.cameraY - 20;
                g.setColor(0xFFFFFF);
                g.drawRect(x, y, 160, 7);
                g.setColor(0xD60B0B);
                g.fillRect(x + 1, y + 1, length, 6);
            }
        }
    }

}
