package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import game.Collision;
import game.Game;

/**
 * Base of every actor in play: the hero, the monsters and the hazards. Positions and speeds are
 * pixels in 8-bit fixed point; posX is the centre and posY the feet. Boxes are {left, top, right,
 * bottom} in pixels.
 */
public abstract class Actor {
    /**
     * In 8-bit fixed point GRAVITY adds 1.5 px per tick of speed each tick; MAX_FALL is 48 px per
     * tick.
     */
    public static final int GRAVITY = 384;
    public static final int MAX_FALL = 12288;
    /**
     * Shared scratch boxes: their contents hold only until the next call that fills them.
     */
    public static int[] boxA = new int[4];
    public static int[] boxB = new int[4];
    public static int[] rectA = new int[4];
    public static int[] rectB = new int[4];
    private static int[] probe = new int[4];
    public static boolean fireLocked;
    public static boolean nearPlayer;

    public int posX, posY, velX, velY, accX, accY, carryVelX;
    public int originX, originY;
    public int mode, animId, stateTicks;
    public int flags;
    public int kind, spriteIndex;
    public short[] stats = new short[40];
    public int[] params = new int[16];
    public Animator animator;
    public boolean onGround, touchingCeiling, blocked, airborne, dying, silentHurt, active, moved;
    public boolean tileCollision = true;
    public Actor ridingActor;
    public int ridingSide;
    public int invincibleTicks, hitMask, deathTimer, lifetime;
    public int behavior, summonSlot, target;
    public Vector effects = new Vector();
    // Coded flags: codes with the top bit test stateBits, codes with bit 30 eventBits.
    private int stateBits, eventBits;
    private boolean removed;
    private int respawnTicks;

    public static Actor prepare(int type, boolean load) {
        Actor actor;
        // typeClass 0 makes the hero, 1 a monster, anything else a hazard.
        if (Resources.typeClass[type] == 0) {
            actor = new Player();
        } else if (Resources.typeClass[type] == 1) {
            actor = new Monster();
        } else {
            actor = new Hazard();
        }
        actor.kind = type;
        actor.spriteIndex = Resources.typeSprites[type];
        // Type parameter 7 is the default damage, for types that nothing else gives one to.
        actor.stats[4] = actor.param(0x4007);
        return actor;
    }

    public static Actor spawn(int type, int x, int y, boolean flip) {
        return place(prepare(type, true), x, y, flip);
    }

    // Links the actor into the first free slot of the pool at the head of the active list.
    public static Actor place(Actor actor, int x, int y, boolean flip) {
        // With all 64 slots taken, the actor is still set up and returned but stays out of the
        // list. The loop then never updates or paints it.
        for (int i = 0; i < Game.actors.length; i++) {
            if (Game.actors[i] == null) {
                Game.actors[i] = actor;
                Game.nextIndex[i] = Game.headIndex;
                Game.headIndex = i;
                break;
            }
        }
        // The hero is placed again on every stage, so an earlier removal must not carry over.
        actor.removed = false;
        actor.posX = actor.originX = x;
        actor.posY = actor.originY = y;
        // init creates the animator before setDir mirrors it; resetState then sets the live flags.
        actor.init();
        actor.setDir(flip ? -1 : 1);
        actor.resetState();
        return actor;
    }

    // Drops the actors that finished during the frame from the active list.
    public static void unlinkRemoved() {
        int prev = -1;
        // nextIndex[i] stays intact after actors[i] is nulled, so the walk goes on; prev only
        // moves past actors that are kept.
        for (int i = Game.headIndex; i != -1; i = Game.nextIndex[i]) {
            if (Game.actors[i].removed) {
                Game.actors[i] = null;
                if (prev == -1) {
                    Game.headIndex = Game.nextIndex[i];
                } else {
                    Game.nextIndex[prev] = Game.nextIndex[i];
                }
            } else {
                prev = i;
            }
        }
    }

    public void init() {
        // The hero's animator is placed at its world position (Player.paint); the others' take
        // screen pixels, as Hazard's terminal places its menu cursor.
        Renderer set = Resources.spriteSets[this.spriteIndex];
        this.animator = this instanceof Player ? new Animator(set, this.posX >> 8, this.posY >> 8) : new Animator(set);
        this.flags |= param(0x4005);
        this.behavior = param(0x4001);
        this.summonSlot = param(0x4002);
        this.target = param(0x4003);
        initPhysics();
        playAnimation(0);
    }

    public final void initPhysics() {
        resetMotion();
        this.onGround = false;
        this.tileCollision = true;
    }

    public void resetState() {
        this.mode = 0;
        this.stateTicks = 0;
        this.deathTimer = 0;
        this.lifetime = 0;
        this.invincibleTicks = 0;
        this.dying = false;
        // eventBits is replaced as a whole. stateBits bit 3 (code 0x80000008) marks an actor that
        // findNearby and strikeDown can pick; finish(true) clears it.
        this.eventBits = 0x80000;
        this.stateBits |= 8;
        this.flags &= ~8;
    }

    public final void resetMotion() {
        this.velX = this.velY = this.accX = this.accY = 0;
    }

    public final void setupAi() {
        if (Game.player != null) {
            chase(Game.player);
        }
    }

    // The per-frame entry the game loop calls.
    public void update() {
        // While waiting to respawn the actor neither acts nor paints. On the last tick it returns
        // to its origin.
        if (this.respawnTicks > 0) {
            if (--this.respawnTicks == 0) {
                this.posX = this.originX;
                this.posY = this.originY;
                this.flags |= 8;
                this.resetState();
            }
            return;
        }
        if (this.invincibleTicks > 0) {
            this.invincibleTicks--;
        }
        // A lifetime of 0 means none. When a set lifetime runs out, the actor is removed for good.
        if (this.lifetime > 0 && --this.lifetime == 0) {
            finish(false);
            return;
        }
        tick();
        // Types with flag bit 1 (the trap, the blast) strike the hero with each hit frame they enter.
        if ((Resources.typeFlags[this.kind] & 2) != 0 && isHit() && canTarget(Game.player)) {
            Game.player.damage(this.stats[4]);
        }
        if (this.animator != null && !this.removed) {
            this.animator.update();
        }
    }

    public boolean tick() {
        return !this.removed && this.respawnTicks == 0;
    }

    public void paint(Graphics g) {
        if (this.respawnTicks == 0 && this.animator != null) {
            this.animator.setPosition((this.posX >> 8) - Camera.cameraX, (this.posY >> 8) - Camera.cameraY);
            this.animator.draw(g);
        }
    }

    public boolean setMode(int newMode) {
        this.mode = newMode;
        this.stateTicks = 0;
        return true;
    }

    public final void playAnimation(int id) {
        this.animId = id;
        if (this.animator != null) {
            this.animator.mirrored = dir() < 0;
            this.animator.setAnimation(id);
            applyImpulse();
        }
    }

    public final void startAction(int id, int animFlag) {
        playAnimation(id);
        this.animator.setFlag(animFlag);
    }

    public final void advanceFrame() {
        this.animator.update();
    }

    public final boolean hasFlag(int code) {
        // A negative code (top bit set) selects stateBits, any other eventBits; the mask drops the
        // two top bits. Example: 0x80000001 is stateBits bit 0, 0x40100000 is eventBits bit 20.
        return ((code < 0 ? this.stateBits : this.eventBits) & code & 0x3FFFFFFF) != 0;
    }

    public final void setFlag(int code) {
        if (code < 0) {
            this.stateBits |= code & 0x3FFFFFFF;
        } else {
            this.eventBits |= code & 0x3FFFFFFF;
        }
    }

    public final void clearFlag(int code) {
        if (code < 0) {
            this.stateBits &= ~(code & 0x3FFFFFFF);
        } else {
            this.eventBits &= ~(code & 0x3FFFFFFF);
        }
    }

    public final boolean testState(int bits) {
        return (this.flags & bits) != 0;
    }

    // Type parameter n is read as param(0x4000 + n).
    public final short param(int id) {
        short[] values = Resources.typeParams[this.kind];
        int n = id - 0x4000;
        // A parameter beyond the type's array reads as 0.
        return n >= 0 && n < values.length ? values[n] : 0;
    }

    public final int dir() {
        // stateBits bit 0 set means facing left.
        return hasFlag(0x80000001) ? -1 : 1;
    }

    public final void turn() {
        setDir(-dir());
    }

    public final void setDir(int d) {
        if (d < 0) {
            setFlag(0x80000001);
        } else {
            clearFlag(0x80000001);
        }
        if (this.animator != null) {
            this.animator.mirrored = d < 0;
        }
    }

    private int frameValue(int index) {
        // Frame data per frame: 1..4 body box (left, top, right, bottom), 5..8 hit box, 9 attack
        // id, 10 forward speed, 11 vertical impulse.
        return this.animator.sprite.getFrameData()[this.animator.frameOffset() + index];
    }

    // Box 1 is the body, box 2 the hit box; a frame without that box gives a zero-size box.
    public final void fillBox(int which, int[] box) {
        int base = which == 2 ? 5 : 1;
        int left = frameValue(base);
        int right = frameValue(base + 2);
        int x = this.posX >> 8;
        int y = this.posY >> 8;
        // Equal left and right offsets give the zero-size box at posX, posY.
        if (left == right) {
            box[0] = box[2] = x;
            box[1] = box[3] = y;
            return;
        }
        // Facing left mirrors the offsets. Example: -4..10 becomes -10..4.
        if (dir() < 0) {
            int swap = left;
            left = -right;
            right = -swap;
        }
        box[0] = x + left;
        box[1] = y + frameValue(base + 1);
        // The +1 makes right and bottom exclusive, so the stored offsets are the last pixels
        // inside.
        box[2] = x + right + 1;
        box[3] = y + frameValue(base + 3) + 1;
    }

    // True on the tick a frame with a hit box is entered, so each hit frame fires once.
    public final boolean isHit() {
        return this.animator.entered() && frameValue(5) != frameValue(7);
    }

    public final int attackId() {
        return frameValue(9);
    }

    public final void clearHitbox() {
        boxA[2] = boxA[0];
        boxA[3] = boxA[1];
    }

    public final void endAction() {
        clearHitbox();
        this.accY = 0;
    }

    public boolean damage(int amount) {
        // Does nothing and returns false while invincible or at 0 HP.
        if (this.invincibleTicks > 0 || this.stats[0] <= 0) {
            return false;
        }
        // stats[5] is defence. Every hit on a non-hazard takes at least 1 HP. Example: 10 against
        // defence 12 takes 1.
        int hurt = amount - this.stats[5];
        // A hazard only takes the hit flag: its own code counts the hits.
        if (Resources.typeClass[this.kind] != 2) {
            this.stats[0] -= hurt < 1 ? 1 : hurt;
        }
        if (this.stats[0] <= 0) {
            this.stats[0] = 0;
            this.dying = true;
        }
        setFlag(0x40100000);
        return true;
    }

    // Removes the actor; with respawn it waits 200 ticks and comes back at its origin.
    public final void finish(boolean respawn) {
        if (respawn) {
            this.respawnTicks = 200;
            // A respawning actor drops out of findNearby and strikeDown until resetState sets the
            // bit again.
            clearFlag(0x80000008);
        } else {
            this.removed = true;
        }
    }

    public final boolean outOfBounds(int marginX, int marginY) {
        int x = (this.posX >> 8) - Camera.cameraX;
        int y = (this.posY >> 8) - Camera.cameraY;
        // True outside the 320x240 screen widened by the margins.
        return x < -marginX || x > 320 + marginX || y < -marginY || y > 240 + marginY;
    }

    // Body boxes overlapping or within 2 px of each other.
    public final boolean inReach(Actor other) {
        fillBox(1, probe);
        other.fillBox(1, boxB);
        probe[0] -= 2;
        probe[1] -= 2;
        probe[2] += 2;
        probe[3] += 2;
        return Collision.intersects(probe, boxB);
    }

    // This actor's hit box against the other's body.
    public final boolean canTarget(Actor other) {
        fillBox(2, probe);
        other.fillBox(1, boxB);
        return Collision.intersects(probe, boxB);
    }

    public final boolean canStrike(Actor other) {
        // Horizontal distance only, in pixels.
        return Math.abs((this.posX - other.posX) >> 8) <= 24;
    }

    // The other actor stands on the side this actor faces.
    public final boolean faces(Actor other) {
        // An actor at the same x counts as faced.
        return (other.posX - this.posX) * dir() >= 0;
    }

    public final void chase(Actor other) {
        setDir(other.posX >= this.posX ? 1 : -1);
    }

    // The player within range pixels horizontally (and vertically when asked).
    public final boolean playerWithin(int range, boolean vertical) {
        return Math.abs((this.posX - Game.player.posX) >> 8) <= range
                && (!vertical || Math.abs((this.posY - Game.player.posY) >> 8) <= range);
    }

    // The nearest living enemy of the given behaviour code (-1 any) within radius pixels.
    public final Actor findNearby(int code, int typeMask, int radius, int offsetX, int offsetY) {
        Actor nearest = null;
        // Starting at radius + 1 lets an actor exactly radius pixels away count.
        int best = radius + 1;
        for (int i = Game.headIndex; i != -1; i = Game.nextIndex[i]) {
            Actor other = Game.actors[i];
            if (other == this || (code >= 0 && Resources.types[other.kind] != code)
                    || (Resources.typeFlags[other.kind] & typeMask) == 0 || other.stats[0] <= 0
                    || !other.hasFlag(0x80000008)) {
                continue;
            }
            // A Manhattan distance, measured from a point offset from this actor.
            int distance = Math.abs(((other.posX - this.posX) >> 8) - offsetX) + Math.abs(((other.posY - this.posY) >> 8) - offsetY);
            if (distance < best) {
                best = distance;
                nearest = other;
            }
        }
        return nearest;
    }

    // The hero's plain shot: strikes the first enemy its hit box meets, then ends.
    public final void strikeDown() {
        for (int i = Game.headIndex; i != -1; i = Game.nextIndex[i]) {
            Actor other = Game.actors[i];
            // typeFlags bit 0 marks what the shot can strike.
            if (other != this && (Resources.typeFlags[other.kind] & 1) != 0 && other.stats[0] > 0
                    && other.hasFlag(0x80000008) && canTarget(other)) {
                other.damage(this.stats[4]);
                finish(false);
                return;
            }
        }
    }

    // The burst of a destroyed object (type parameter 6 is its effect id) at its position.
    public final void spawnEffectAt(int damage, short code) {
        Effects.spawn(this.posX, this.posY, param(0x4006), dir(), damage);
    }

    // Which sides of the other actor this one touches: 1 its bottom, 2 its top, 4 its left, 8 its right.
    public final int overlapSides(Actor other, int mask) {
        fillBox(1, boxA);
        other.fillBox(1, boxB);
        if (!Collision.intersects(boxA, boxB)) {
            return 0;
        }
        int sides;
        // If falling with the bottom within 12 px (plus this tick's fall) of the other's top, it
        // lands. Example: velY 1024 gives 16 px. If rising with the head within 12 px of the
        // other's bottom, it bumps. Otherwise it meets a side.
        if (this.velY >= 0 && boxA[3] - boxB[1] <= 12 + (this.velY >> 8)) {
            sides = 2;
        } else if (this.velY < 0 && boxB[3] - boxA[1] <= 12) {
            sides = 1;
        } else {
            // Comparing left + right compares the centres without halving.
            sides = boxA[0] + boxA[2] < boxB[0] + boxB[2] ? 4 : 8;
        }
        return sides & mask;
    }

    // Stands on or is pushed out of the actor met on ridingSide.
    public final void resolveCollision() {
        Actor other = this.ridingActor;
        if (other == null) {
            return;
        }
        fillBox(1, boxA);
        other.fillBox(1, boxB);
        if ((this.ridingSide & 2) != 0) {
            // The feet go on the other's top row.
            this.posY = boxB[1] << 8;
            this.velY = 0;
            this.onGround = true;
        } else if ((this.ridingSide & 4) != 0) {
            // Pushed out by exactly the overlap: left for side 4, right for side 8.
            this.posX -= boxA[2] - boxB[0] << 8;
        } else if ((this.ridingSide & 8) != 0) {
            this.posX += boxB[2] - boxA[0] << 8;
        } else if ((this.ridingSide & 1) != 0) {
            this.posY += boxB[3] - boxA[1] << 8;
            this.velY = 0;
        }
    }

    private static int tile(int x, int y) {
        // Tiles are 16 px squares. Code 1 is solid and 17 a platform.
        return TileRenderer.map.tileAt(x >> 4, y >> 4);
    }

    // A solid tile (or, with oneWay, a platform tile) anywhere in the pixel rectangle.
    private static boolean solidIn(int left, int top, int right, int bottom, boolean oneWay) {
        // Samples every 8 px. The right column is tested on its own so a width that is not a
        // multiple of 8 still has its edge checked.
        for (int y = top; y <= bottom; y += 8) {
            for (int x = left; x <= right; x += 8) {
                int t = tile(x, y);
                if (t == 1 || (oneWay && t == 17)) {
                    return true;
                }
            }
            int t = tile(right, y);
            if (t == 1 || (oneWay && t == 17)) {
                return true;
            }
        }
        return false;
    }

    // Moves by velY, landing on solid and (from above) platform tiles, stopping at ceilings.
    private void moveVertical() {
        fillBox(1, probe);
        // The probe is narrowed by 1 px each side (right is exclusive) so a wall beside the body
        // does not count as floor. Math.max keeps a narrow body at least one column wide.
        int left = probe[0] + 1;
        int right = Math.max(left, probe[2] - 2);
        int oldFeet = this.posY >> 8;
        int head = oldFeet - probe[1];
        this.posY += this.velY;
        int feet = this.posY >> 8;
        this.onGround = false;
        this.touchingCeiling = false;
        if (this.velY >= 0) {
            // Every tile row top crossed this tick is tested, so a fall of up to 48 px cannot skip
            // a floor.
            for (int row = (oldFeet >> 4) + 1; row <= (feet >> 4) + 1; row++) {
                int top = row << 4;
                if (top > feet + 1) {
                    break;
                }
                // A platform only blocks when the feet started above its top and tileCollision is
                // on.
                if (solidIn(left, top, right, top, this.tileCollision && oldFeet < top)) {
                    // The feet land on the last pixel row above the tile.
                    this.posY = top - 1 << 8;
                    this.velY = 0;
                    this.onGround = true;
                    break;
                }
            }
        } else if (head > 0 && solidIn(left, feet - head, right, feet - head, false)) {
            // The head goes just below the ceiling tile. Example: head 30 under a tile at 96..111
            // gives feet 112 + 30 = 142.
            this.posY = ((feet - head >> 4) + 1 << 4) + head << 8;
            this.velY = 0;
            this.touchingCeiling = true;
        }
    }

    // Moves by dx, stopping at walls; with edges, also at the end of the ground.
    private void moveHorizontal(int dx, boolean edges) {
        int oldX = this.posX;
        this.posX += dx;
        fillBox(1, probe);
        int feet = this.posY >> 8;
        int front = dx > 0 ? probe[2] - 1 : probe[0];
        // The wall is probed from 1 px below the top to 2 px above the feet, so the floor is not a
        // wall; bodies 2 px high or less never meet walls.
        boolean wall = probe[3] - probe[1] > 2 && solidIn(front, probe[1] + 1, front, feet - 2, false);
        // An edge means nothing solid or platform lies one pixel below the feet at the front
        // column.
        boolean edge = edges && this.onGround && !solidIn(front, feet + 1, front, feet + 1, true);
        this.blocked = wall || edge;
        if (this.blocked) {
            // A blocked move is undone entirely, not clamped against the wall.
            this.posX = oldX;
        }
    }

    private void applyImpulse() {
        // Fires only on the tick the frame is entered. The value is pixels per tick, and negative
        // goes up.
        if (this.animator.entered() && frameValue(11) != 0) {
            this.velY = frameValue(11) << 8;
        }
    }

    // Gravity and the vertical tile checks.
    public final void applyGravity() {
        this.velY += GRAVITY;
        if (this.velY > MAX_FALL) {
            this.velY = MAX_FALL;
        }
        moveVertical();
    }

    // Tests a box against the tile map: active when it touches a solid tile, onGround when one is under it.
    public final void checkTiles(int[] box, int direction) {
        this.active = solidIn(box[0], box[1], box[2], box[3], false);
        // onGround also tests the row just below the box, including platforms.
        this.onGround = solidIn(box[0], box[3], box[2], box[3] + 1, true);
    }

    public final void settle() {
        this.velX = 0;
        applyGravity();
    }

    public final void step() {
        applyImpulse();
        applyGravity();
    }

    // Walks by the frame's forward speed, blocked by walls and by the end of the ground.
    public final void moveAlong(int[] box, int direction) {
        this.blocked = false;
        // The frame's forward speed is in pixels per tick.
        int dx = frameValue(10) * direction << 8;
        if (dx != 0) {
            moveHorizontal(dx, true);
            this.moved = true;
        }
        fillBox(1, box);
    }

    // Lays the actor's feet on the ground below it.
    public final void alignBox() {
        int feet = this.posY >> 8;
        // Searches only downward from the row below the feet. With no ground found, nothing
        // changes.
        for (int row = (feet >> 4) + 1; row < TileRenderer.map.rows; row++) {
            int t = TileRenderer.map.tileAt((this.posX >> 8) >> 4, row);
            if (t == 1 || t == 17) {
                this.posY = (row << 4) - 1 << 8;
                this.onGround = true;
                return;
            }
        }
    }

    public final void applyVelocity() {
        this.posX += this.velX;
        this.posY += this.velY;
    }

    // Free flight with acceleration; active once it has landed on a tile.
    public final void stepMotion() {
        this.velX += this.accX;
        this.velY += this.accY;
        this.posX += this.velX;
        // Horizontal motion here ignores walls; only the vertical move meets tiles.
        moveVertical();
        this.active = this.onGround;
    }

    // The hero's movement: forward speed of the frame plus velX, gravity, tiles and platforms.
    public final void applyMovement() {
        this.stateTicks++;
        applyImpulse();
        int dx = this.velX + (frameValue(10) * dir() << 8);
        // A rider standing on a platform moves with it.
        if (this.ridingActor != null && (this.ridingSide & 2) != 0) {
            dx += this.carryVelX;
        }
        if (dx != 0) {
            moveHorizontal(dx, false);
        }
        // While riding on top and not rising, gravity is skipped.
        if (this.ridingActor != null && (this.ridingSide & 2) != 0 && this.velY >= 0) {
            this.velY = 0;
            this.onGround = true;
        } else {
            this.velY += GRAVITY + this.accY;
            if (this.velY > MAX_FALL) {
                this.velY = MAX_FALL;
            }
            int speed = this.velY;
            boolean falling = !this.onGround;
            moveVertical();
            // On landing velY keeps the landing speed for one tick, for Player.tryLand.
            if (falling && this.onGround) {
                this.velY = speed;
            }
        }
        if (this.onGround) {
            this.accY = 0;
            this.velX = 0;
        }
        // Restored every tick, so dropping through a platform lasts only the tick tileCollision
        // was cleared.
        this.tileCollision = true;
        int maxX = TileRenderer.map.pixelWidth - 8 << 8;
        // Keeps the centre at least 8 px inside both map edges.
        this.posX = this.posX < 8 << 8 ? 8 << 8 : this.posX > maxX ? maxX : this.posX;
    }

    public final int drawY() {
        return this.posY >> 8;
    }

    public final void drawShadow(Graphics g) {
        g.setColor(0x202020);
        g.fillArc((this.posX >> 8) - 8 - Camera.cameraX, (this.posY >> 8) - 2 - Camera.cameraY, 16, 4, 0, 360);
    }

    public final void drawEffects(Graphics g, int x, int y) {
        for (int i = 0; i < this.effects.size(); i++) {
            Animator effect = (Animator) this.effects.elementAt(i);
            effect.setPosition(x + Camera.cameraX, y + Camera.cameraY);
            effect.draw(g);
        }
    }

    public final void showMessage(int value, String text, byte type) {
        HudPanel.showText(text, 1000);
    }

    public final void updateHealthBar() {
        HudPanel.showText("HP " + this.stats[0] + "/" + this.stats[1], 1000);
    }

    public final void addScore(int amount) {
        this.stats[35] += amount;
        Player.kills++;
    }

    public final int currentStage() {
        return Player.stage;
    }

    // Base stats of a level: 1 max HP, 3 max MP, 4 attack, 5 defence, 6..8 critical, dodge and
    // speed (0 as in a new game: equipment gives them), 11 exp for the next level.
    public final void applyLevel(int level) {
        this.stats[19] = (short) level;
        // Example: level 5 gives HP 180, MP 90, attack 18, defence 5, 500 exp needed. Current HP
        // and MP are refilled.
        this.stats[1] = (short) (80 + 20 * level);
        this.stats[3] = (short) (40 + 10 * level);
        this.stats[4] = (short) (8 + 2 * level);
        this.stats[5] = (short) level;
        this.stats[6] = this.stats[7] = this.stats[8] = 0;
        this.stats[11] = (short) (100 * level);
        this.stats[0] = this.stats[1];
        this.stats[2] = this.stats[3];
    }

    public final void refreshStats() {
        // Current HP and MP never exceed their maximums.
        if (this.stats[0] > this.stats[1]) {
            this.stats[0] = this.stats[1];
        }
        if (this.stats[2] > this.stats[3]) {
            this.stats[2] = this.stats[3];
        }
    }

    public static boolean levelUpPending() {
        // stats[35] is the exp gathered, stats[11] the exp the level needs.
        return Game.player.stats[35] >= Game.player.stats[11];
    }
}
