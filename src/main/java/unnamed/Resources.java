package unnamed;

/**
 * The game's data in its plainest form: the sprite sets (placeholder art: frames with boxes only),
 * the actor type table, the effect ids and the stages.
 *
 * Frames: 12 shorts each, flat per sprite set: [0] duration in ticks, [1..4] body box l,t,r,b,
 * [5..8] hit box l,t,r,b (all 0 = none), [9] attack/effect id, [10] moveX px/tick forward,
 * [11] moveY (velY = moveY << 8 on entering the frame). Boxes are pixels from the actor's feet
 * centre, facing right. anims[a] = {loop 1/0, frame, frame, ...}.
 *
 * Type index (= Actor.kind), class, behaviour code, sprite set, parameters n (param(0x4000 + n)):
 * <pre>
 *  0 hero        Player    -   set 0 (1, 2 by weapon)  n15 spark type 1, n16 orb 2, n17 gold drop 3, n19 bird 4
 *  1 spark       Hazard 1000  3   anims 0..9 play once (0..4 hit sparks, 9 air-dash trail)
 *  2 orb         Hazard 211   4   magic source dropped by monsters 100/105/106
 *  3 gold drop   Hazard 8     5   n3 -1 (times out), n15 10 coins; dropped by 999
 *  4 fire bird   Hazard 502  10   fires effect 0
 *  5..13 shots   Hazard 4         n1 behaviour, n2 1 (impact anim), n4 speed, n15 0 = sparks on hit
 *    5 bird shot (beh 3) 11, 6 laser (2) 12, 7 shotgun pellet (2) 13, 8 rocket (4) 14,
 *    9 skill rocket (4) 15, 10 monster shot (0) 16, 11 homing shot (1) 17, 12 slash (0) 18,
 *    13 blast (5, hits enemies and the player) 9, n7 10 (the pod spawns it without damage)
 * 14 explosion   Hazard 1000  8   death burst, anim 0 once
 * 15 fire        Hazard 121  19   16 rock  Hazard 126  20   (falling shots)
 * 17 soldier     Monster 100 21   n15 patrol 64 px, n16 attack range 100, n23 health 10, n28 death fx 7, n29 row 0
 * 18 heavy       Monster 100 22   n15 48, n16 28 (melee), n22 1 (appears), n23 16, n28 7, n29 row 1
 * 19 flyer       Monster 101 23   n15 patrol 40, n23 hp 20, n24 rock damage 6, n28 death fx 7
 * 20 brute       Monster 105 24   n15 death fx 7, n16 hp 80, n17 defence 3, n18 attack 10
 * 21 guard       Monster 106 25   n5 32 (solid), n15 7, n16 hp 240, n17 5, n18 14
 * 22 barrel      Monster 504 26   n6 burst fx 8, n15 damage 12, n16 fx 7, n17 hp 10, n18 0
 * 23 time bomb   Monster 505 27   n15 12, n16 7, n17 10   (anim 0: a 5 s fuse from spawn, then blast 8)
 * 24 turret      Monster 506 28   n15 6, n16 7, n17 30, n18 1
 * 25 crawler     Monster 507 29   n6 8, n15 10, n16 7, n17 10, n19 patrol 48
 * 26 ghost       Monster 999 30   n15 flight 200 px, n28 death fx 7
 * 27 dummy       Monster 4   31   a target that leaves once off screen
 * 28 fire stone  Hazard 7     6   n15 1       29 first-aid kit  Hazard 7  7   n15 2
 * 30 gold        Hazard 8     5   n15 50 coins
 * 31 burst pod   Hazard 9    32   n24 fx 8 (blast)
 * 32 emitter     Hazard 108  33   n15 delay 20; anim 0 fires effects 9 and 10
 * 33 terminal    Hazard 109  34   anims 0..8 menu rows, 9 cursor; n3 2 (hit box)
 * 34 trap        Hazard 204  35   35 platform  Hazard 214  36  n5 32, n15 speed 2, n16 length 80,
 *                                 n17 axis 3 (right first), n18 wait 20, n19 auto 1
 * 36 switch      Hazard 300  37   37 demon door  Hazard 107  38  n5 32, n15 slot 3
 * 38 outpost     Hazard 503  39   n15 slot 4 (an enemy: typeFlags bit 0)
 * 39 marker      Hazard 3    40   n19 1 (raises the level menu)     40 crate  Hazard 2  41
 * 41 exit door   Hazard 501  42   n15 target 1, n16 slot 1     42 exit door (stage 1)  n15 0, n16 slot 2
 * </pre>
 * n3 (target box) is 1 for every type but the gold drop. n7 is the damage of types spawned without
 * one (falling shots, trap, blast). typeFlags bit 1: the hit frames hurt the hero (trap, blast).
 */
public final class Resources {
    public static Renderer[] spriteSets;
    public static short[][] spriteFrames;
    /**
     * Parallel tables indexed by type (Actor.kind); entry i is written by the i-th call of t in
     * buildTypes.
     */
    public static int[] types, typeFlags, typeClass, typeSprites;
    public static short[][] typeParams;
    /** Effect id -> type index. The hero's frames use ids 1..4 only. */
    public static int[] effects = {5, 6, 7, 8, 9, 10, 11, 14, 13, 15, 16, 12};

    /**
     * These indices must follow the order of the t calls in buildTypes; inserting a type shifts
     * every later one.
     */
    static final int HERO = 0, SPARK = 1, GOLD_DROP = 3, BIRD = 4, SOLDIER = 17, HEAVY = 18,
            FLYER = 19, BRUTE = 20, GUARD = 21, BARREL = 22, TIMEBOMB = 23, TURRET = 24,
            CRAWLER = 25, GHOST = 26, DUMMY = 27, STONE = 28, KIT = 29, GOLD = 30, POD = 31,
            EMITTER = 32, TERMINAL = 33, TRAP = 34, PLATFORM = 35, SWITCH = 36, KEY_DOOR = 37,
            OUTPOST = 38, MARKER = 39, CRATE = 40, DOOR0 = 41, DOOR1 = 42, FIRE = 15, ROCK = 16;

    /**
     * Tile maps, one string a row ('.' empty, '#' ground, '=' one-way platform, '%' background
     * wall, '+' decor, '*' decor solid, '^' decor one-way). Stage 0: 128 x 18 tiles, the ground
     * top at row 14; stage 1: 80 x 18, the scaled mid layer (its walkable shapes are '*' and '^').
     */
    public static String[][] stages = {
        {
            "#.......................................................................................................#####..................#",
            "#.......................................................................................................#####..................#",
            "#.......................................................................................................#####..................#",
            "#.......................................................................................................#####..................#",
            "#................................................................###....................................#####..................#",
            "#.......................................................................................................#####..................#",
            "#.......................................................................................................#####..................#",
            "#.......................................................................................................#####..................#",
            "#..+++++++..............====............................................................................#####..........++++++++#",
            "#..%%%%%%%..............................................................................................#####...........%%%%%%.#",
            "#..%%%%%%%.........====...........%%%%%%%....................................=========..................................%%%%%%.#",
            "#..%%%%%%%........................%%%%%%%....................................................................++++.......%%%%%%.#",
            "#..%%%%%%%....====................%%%%%%%......................................................###......................%%%%%%.#",
            "#..%%%%%%%........................%%%%%%%......................................................###......................%%%%%%.#",
            "##################################################........######################################################################",
            "##################################################........######################################################################",
            "################################################################################################################################",
            "################################################################################################################################",
        },
        {
            "*..............................................................................*",
            "*..............................................................................*",
            "*..............................................................................*",
            "*..............................................................................*",
            "*.......................%%%%%%%%%%%%%%%%%......................................*",
            "*.......................%%%%%%%%%%%%%%%%%.......................%%%%%%%%%%%%%..*",
            "*.....%%%%%%%%%%%%%.....%%%%%%%%%%%%%%%%%.......................%%%%%%%%%%%%%..*",
            "*.....%%%%%%%%%%%%%.....%%%%%%%%%%%%%%%%%.....%%%%%%%%%%%%%%%...%%%%%%%%%%%%%..*",
            "*.....%%%%%%%%%%%%%.....%%%%%%%%%%%%%%%%%.....%%%%%%%%%%%%%%%...%%%%%%%%%%%%%..*",
            "*.....%%%%%%%%%%%%%.....%%%%%%%%%%%%%%%%%.....%%%%%%%%%%%%%%%...%%%%%%%%%%%%%..*",
            "*.....%%%%%%%%%%%%%.....%%^^^^^^%%%%%%%%%.....%%%%%%%%%%%%^^^^..%%%%%%%%%%%%%..*",
            "*.....%%%%%%%%%%%%%.....%%%%%%%%%%%%%%%%%.....%%%%%%%%%%%%%%%...%%%%%%%%%%%%%..*",
            "*.....%%%%%%^^^^^%%.....%%%%%%%%%%^^^^^%%.***.%%^^^^^%%%%%%%%...%%%%%%%%%%%%%..*",
            "*.....%%%%%%%%%%%%%.....%%%%%%%%%%%%%%%%%.***.%%%%%%%%%%%%%%%...%%%%%%++++++++.*",
            "********************************************************************************",
            "********************************************************************************",
            "********************************************************************************",
            "********************************************************************************",
        },
    };

    /** Per stage: {type, tileX, tileY, flip}, feet at the bottom of the cell; row 0 is the hero. */
    public static short[][][] placements = {
        {
            {HERO, 3, 13, 0}, {TERMINAL, 6, 13, 0}, {MARKER, 8, 13, 0}, {SPARK, 5, 11, 0},
            {STONE, 11, 13, 0}, {FIRE, 12, 0, 0}, {TIMEBOMB, 14, 13, 0}, {STONE, 15, 11, 0},
            {DUMMY, 18, 13, 1}, {ROCK, 20, 1, 0}, {STONE, 20, 9, 0}, {STONE, 25, 7, 0},
            {GOLD, 27, 7, 0}, {KIT, 29, 13, 0}, {GOLD, 31, 13, 0}, {CRATE, 33, 13, 0},
            {SWITCH, 35, 13, 0}, {SOLDIER, 40, 13, 1}, {POD, 44, 13, 0}, {BARREL, 46, 13, 0},
            {PLATFORM, 51, 13, 0}, {EMITTER, 66, 5, 0}, {TRAP, 72, 13, 0}, {BRUTE, 78, 13, 1},
            {FLYER, 81, 9, 0}, {GHOST, 90, 8, 1}, {CRAWLER, 92, 13, 1}, {TURRET, 96, 11, 1},
            {OUTPOST, 100, 13, 1}, {DOOR0, 106, 13, 0}, {GOLD, 110, 13, 0}, {HEAVY, 113, 13, 1},
            {GUARD, 117, 13, 1}, {KEY_DOOR, 123, 13, 0},
        },
        {
            {HERO, 3, 13, 0}, {MARKER, 6, 13, 0}, {GOLD, 14, 11, 0}, {SOLDIER, 22, 13, 1},
            {FLYER, 28, 9, 1}, {CRAWLER, 33, 13, 1}, {GHOST, 50, 8, 1}, {SOLDIER, 56, 13, 1},
            {KIT, 60, 9, 0}, {DOOR1, 76, 13, 0},
        },
    };

    /** Game.hasFlag bits per stage: 2 = the scaled mid layer. */
    public static byte[] stageFlags = {0, 2};

    /**
     * Counts the frames appended to the sprite set being built; set resets it to 0.
     */
    private static int count;

    static {
        // Runs at class load, before the field initialisers written below it. buf and NONE are not
        // yet assigned here, so buildTypes must not use them.
        buildTypes();
    }

    /** Builds the sprite sets once and hands their frames to Renderer. */
    public static void load() {
        // Later calls keep the sets already built.
        if (spriteSets != null) {
            return;
        }
        // Sets 0..42; buildSprites fills every index.
        spriteSets = new Renderer[43];
        spriteFrames = new short[43][];
        buildSprites();
        Renderer.frames = spriteFrames;
    }

    // ---- type table ----

    private static void buildTypes() {
        // 43 slots, one per t call below; a 44th call throws.
        types = new int[43];
        typeFlags = new int[43];
        typeClass = new int[43];
        typeSprites = new int[43];
        typeParams = new short[43][];
        // For the hero, n15, n16, n17 and n19 name the types it spawns: spark, orb, gold drop and
        // bird.
        t(0, 0, 0, new int[]{15, SPARK, 16, 2, 17, GOLD_DROP, 19, BIRD});
        t(2, 1000, 3, null);
        t(2, 211, 4, null);
        t(2, 8, 5, new int[]{3, -1, 15, 10});
        t(2, 502, 10, null);
        shot(11, 3, 0, 1);      // 5 bird shot
        shot(12, 2, 12, 1);     // 6 laser
        shot(13, 2, 10, 1);     // 7 shotgun pellet
        shot(14, 4, 6, 1);      // 8 rocket
        shot(15, 4, 8, 1);      // 9 skill rocket
        shot(16, 0, 4, 1);      // 10 monster shot
        shot(17, 1, 0, 1);      // 11 homing shot
        shot(18, 0, 0, 1);      // 12 slash
        shot(9, 5, 0, -1);      // 13 blast
        // The blast's damage for spawns without one. This must follow the shot call that appends
        // type 13.
        typeParams[13][7] = 10;
        // Type 14, the explosion.
        t(2, 1000, 8, null);
        t(2, 121, 19, new int[]{7, 6});
        t(2, 126, 20, new int[]{7, 8});
        // Monsters are class 1, so t flags them as enemies.
        t(1, 100, 21, new int[]{15, 64, 16, 100, 23, 10, 28, 7, 29, 0});
        t(1, 100, 22, new int[]{15, 48, 16, 28, 22, 1, 23, 16, 28, 7, 29, 1});
        t(1, 101, 23, new int[]{15, 40, 23, 20, 24, 6, 28, 7});
        t(1, 105, 24, new int[]{15, 7, 16, 80, 17, 3, 18, 10});
        t(1, 106, 25, new int[]{5, 32, 15, 7, 16, 240, 17, 5, 18, 14});
        t(1, 504, 26, new int[]{6, 8, 15, 12, 16, 7, 17, 10});
        t(1, 505, 27, new int[]{15, 12, 16, 7, 17, 10});
        t(1, 506, 28, new int[]{15, 6, 16, 7, 17, 30, 18, 1});
        t(1, 507, 29, new int[]{6, 8, 15, 10, 16, 7, 17, 10, 19, 48});
        t(1, 999, 30, new int[]{15, 200, 28, 7});
        t(1, 4, 31, null);
        t(2, 7, 6, new int[]{15, 1});
        t(2, 7, 7, new int[]{15, 2});
        t(2, 8, 5, new int[]{15, 50});
        t(2, 9, 32, new int[]{24, 8});
        t(2, 108, 33, new int[]{15, 20});
        t(2, 109, 34, new int[]{3, 2});
        t(2, 204, 35, new int[]{7, 8});
        t(2, 214, 36, new int[]{5, 32, 15, 2, 16, 80, 17, 3, 18, 20, 19, 1});
        t(2, 300, 37, null);
        t(2, 107, 38, new int[]{5, 32, 15, 3});
        t(2, 503, 39, new int[]{15, 4});
        // These flags are set after their types' t calls, since t overwrites typeFlags[i] with the
        // class default.
        typeFlags[OUTPOST] = 1;
        typeFlags[TRAP] = typeFlags[13] = 2;
        t(2, 3, 40, new int[]{19, 1});
        t(2, 2, 41, null);
        t(2, 501, 42, new int[]{15, 1, 16, 1});
        t(2, 501, 42, new int[]{15, 0, 16, 2});
    }

    /**
     * The next free type index. Give it no initialiser: one would run after the static block and
     * undo the count.
     */
    private static int typeCount;

    // Appends a type: class, behaviour code, sprite set, {n, value, ...}. Monsters are enemies.
    private static void t(int cls, int code, int set, int[] kv) {
        int i = typeCount++;
        typeClass[i] = cls;
        types[i] = code;
        typeSprites[i] = set;
        // Bit 0 marks an enemy; only class 1 gets it here.
        typeFlags[i] = cls == 1 ? 1 : 0;
        // Parameters n 0..31 only; a larger n in kv throws.
        short[] p = new short[32];
        // Every type gets target box n3 = 1 unless kv overrides it (gold drop -1, terminal 2).
        p[3] = 1;
        for (int k = 0; kv != null && k < kv.length; k += 2) {
            p[kv[k]] = (short) kv[k + 1];
        }
        typeParams[i] = p;
    }

    // An attack effect (code 4): behaviour, speed, n15 (0 = sparks on hit, -1 none).
    private static void shot(int set, int behavior, int speed, int sparks) {
        // n2 = 1 plays animation 1, the impact, when the shot hits.
        t(2, 4, set, new int[]{1, behavior, 2, 1, 4, speed, 15, sparks});
    }

    // ---- sprite sets ----

    private static short[] buf = new short[12 * 64];
    private static final int[] NONE = {0, 0, 0, 0};

    private static int[] b(int l, int t, int r, int bottom) {
        return new int[]{l, t, r, bottom};
    }

    // Appends a frame to the set being built and returns its index.
    private static int fr(int dur, int[] body, int[] hit, int atk, int mx, int my) {
        // buf holds 64 frames of 12 shorts, so one set may have at most 64 frames.
        int o = count * 12;
        buf[o] = (short) dur;
        for (int k = 0; k < 4; k++) {
            buf[o + 1 + k] = (short) body[k];
            buf[o + 5 + k] = (short) (hit == null ? 0 : hit[k]);
        }
        buf[o + 9] = (short) atk;
        buf[o + 10] = (short) mx;
        buf[o + 11] = (short) my;
        // The index is local to the set, as set() resets count.
        return count++;
    }

    private static int f(int dur, int[] body) {
        return fr(dur, body, null, 0, 0, 0);
    }

    private static int m(int dur, int[] body, int mx, int my) {
        return fr(dur, body, null, 0, mx, my);
    }

    // A hit frame: the hit box fires attack/effect id atk once when entered.
    private static int h(int dur, int[] body, int[] hit, int atk) {
        return fr(dur, body, hit, atk, 0, 0);
    }

    private static short[] a(int loop, int[] frames) {
        // Slot 0 is the loop flag; the frame indices follow from slot 1.
        short[] anim = new short[frames.length + 1];
        anim[0] = (short) loop;
        for (int i = 0; i < frames.length; i++) {
            anim[i + 1] = (short) frames[i];
        }
        return anim;
    }

    private static short[] a(int loop, int f0) {
        return a(loop, new int[]{f0});
    }

    private static short[] a(int loop, int f0, int f1) {
        return a(loop, new int[]{f0, f1});
    }

    private static short[] a(int loop, int f0, int f1, int f2) {
        return a(loop, new int[]{f0, f1, f2});
    }

    // Ends the set being built: unused animation ids play anims[0].
    private static void set(int index, int color, short[][] anims) {
        // Filling gaps with anims[0] means every id below anims.length plays something, so
        // anims[0] itself must not be null.
        for (int i = 0; i < anims.length; i++) {
            if (anims[i] == null) {
                anims[i] = anims[0];
            }
        }
        // Copies only this set's frames out of the shared buffer, which the next set overwrites.
        short[] data = new short[count * 12];
        System.arraycopy(buf, 0, data, 0, data.length);
        spriteFrames[index] = data;
        spriteSets[index] = new Renderer(index, color, anims);
        // The next set's frame indices start again at 0.
        count = 0;
    }

    // A set of one looping animation 0 of one frame.
    private static void still(int index, int color, int[] body) {
        set(index, color, new short[][]{a(1, f(20, body))});
    }

    // An attack effect: 0 flight (its life; the effect advances it twice a tick), 1 impact.
    private static void shotSet(int index, int color, int life, int[] box, int[] impact) {
        set(index, color, new short[][]{a(0, fr(life, box, box, 0, 0, 0)), a(0, f(2, impact), f(2, impact))});
    }

    private static void buildSprites() {
        // Frame indices of set 0 start at 0.
        count = 0;
        hero(0, 0x3070E0, 1);
        hero(1, 0x30A0E0, 2);
        hero(2, 0x6050E0, 3);
        // 3: sparks, each animation plays once; 9 is the air-dash trail
        short[][] an = new short[10][];
        for (int i = 0; i < 9; i++) {
            // Spark radius is 8 for anim 4, the largest, which lasts 6 ticks. Otherwise it is 2 +
            // (i & 3), so anims 0..3 use 2..5 and anims 5..8 use 3, 4, 5, 2.
            int r = i == 4 ? 8 : 2 + (i & 3);
            an[i] = a(0, f(i == 4 ? 6 : 4, b(-r, -r, r, r)));
        }
        // The trail is a tall, thin box that shrinks over two 3-tick frames.
        an[9] = a(0, f(3, b(-8, -40, 8, 0)), f(3, b(-6, -36, 6, 0)));
        set(3, 0xFFF080, an);
        set(4, 0x40E0E0, new short[][]{a(1, f(6, b(-5, -10, 5, 0)), f(6, b(-4, -9, 4, -1))),
                a(0, f(3, b(-8, -14, 8, 2)), f(3, b(-10, -16, 10, 4)))});
        still(5, 0xFFD700, b(-5, -10, 5, 0));
        still(6, 0xFF4020, b(-6, -12, 6, 0));
        still(7, 0xF0F0F0, b(-7, -12, 7, 0));
        set(8, 0xFF8000, new short[][]{a(0, f(3, b(-8, -16, 8, 0)), f(3, b(-14, -24, 14, 4)), f(4, b(-18, -30, 18, 6)))});
        // The blast's box is both body and hit box for its 12-tick flight frame.
        int[] w = b(-24, -32, 24, 8);
        set(9, 0xFFA040, new short[][]{a(0, fr(12, w, w, 0, 0, 0)), a(0, f(3, w), f(3, b(-20, -28, 20, 4)))});
        int[] bird = b(-8, -14, 8, 0);
        set(10, 0xFF6000, new short[][]{a(1, f(16, bird), fr(1, bird, b(8, -10, 12, -6), 0, 0, 0))});
        // Life counts down two per tick, so the bird shot's 40 lasts 20 ticks.
        shotSet(11, 0xFFB000, 40, b(-3, -6, 3, 0), b(-10, -12, 10, 8));
        // The laser flies 32 / 2 = 16 ticks, 192 px at speed 12. NONE leaves its impact frames
        // without a body.
        shotSet(12, 0x80FFFF, 32, b(0, 0, 12, 3), NONE);
        shotSet(13, 0xC0C0FF, 16, b(0, -2, 8, 6), NONE);
        shotSet(14, 0xFF3030, 60, b(0, -1, 10, 5), b(-16, -16, 16, 16));
        shotSet(15, 0xFF0080, 60, b(0, -4, 16, 8), b(-28, -28, 28, 28));
        shotSet(16, 0xC03000, 80, b(-3, -3, 3, 3), NONE);
        shotSet(17, 0xE000E0, 16, b(-3, -3, 3, 3), NONE);
        shotSet(18, 0xE0E0E0, 8, b(0, 0, 18, 18), NONE);
        set(19, 0xFF5000, new short[][]{a(1, f(6, b(-4, -8, 4, 0)), f(6, b(-3, -9, 3, 0)))});
        still(20, 0x806040, b(-6, -12, 6, 0));
        // Attack ids go through effects. The soldier's 5 fires the monster shot (type 10), and the
        // heavy's 11 fires the slash (type 12), matching its short n16 range.
        soldier(21, 0x40A040, b(-8, -36, 8, 0), b(10, -24, 14, -20), 5);
        soldier(22, 0x206020, b(-10, -44, 10, 0), b(8, -30, 12, -26), 11);
        // 23 flyer (101): 0 move, 1 drop a rock when the hero is below, 2 death
        int[] fl = b(-10, -14, 10, 0);
        set(23, 0x8080FF, new short[][]{a(1, m(6, fl, 2, 0), m(6, b(-10, -12, 10, 0), 2, 0)),
                a(0, f(4, fl), h(1, fl, b(-2, -2, 2, 2), 10), f(12, fl)),
                a(0, f(6, fl), f(6, b(-6, -8, 6, 0)))});
        // 24 brute (105) and 25 guard (106): 0 walk / wait, 1 slash, 2 shot, 3 death
        int[] br = b(-12, -44, 12, 0);
        set(24, 0xA06030, new short[][]{a(1, m(5, br, 1, 0), m(5, b(-12, -42, 12, 0), 1, 0)),
                a(0, f(8, br), h(1, br, b(12, -32, 16, -28), 11), f(8, br)),
                a(0, f(6, br), h(1, br, b(12, -30, 16, -26), 5), f(10, br)),
                a(0, f(8, br), f(8, b(-16, -20, 16, 0)), f(12, b(-18, -6, 18, 0)))});
        int[] gd = b(-16, -56, 16, 0);
        set(25, 0x800000, new short[][]{a(0, f(20, gd)),
                a(0, f(8, gd), h(1, gd, b(16, -40, 20, -36), 11), f(10, gd)),
                a(0, f(8, gd), h(1, gd, b(14, -50, 18, -46), 6), f(12, gd)),
                a(0, f(10, gd), f(10, b(-20, -30, 20, 0)), f(20, b(-24, -8, 24, 0)))});
        // 26 barrel (504): 0 still, 1 bursting
        set(26, 0xC08040, new short[][]{a(1, f(20, b(-8, -20, 8, 0))),
                a(0, f(4, b(-10, -24, 10, 0)), f(4, b(-12, -28, 12, 0)))});
        // 27 time bomb (505): 0 counts down to its blast (effect 8), 1 burning out
        int[] tb = b(-6, -12, 6, 0);
        // Four 25-tick frames make a 100-tick fuse before the hit frame fires effect 8, the blast.
        int[] tb2 = b(-7, -13, 7, 0);
        set(27, 0x404040, new short[][]{a(1, new int[]{f(25, tb), f(25, tb2), f(25, tb), f(25, tb2), h(1, tb2, b(0, -6, 1, -5), 8)}),
                a(0, f(6, b(-8, -14, 8, 0)))});
        // 28 turret (506): 0 wait, 1 fire
        int[] tu = b(-10, -20, 10, 0);
        set(28, 0x606080, new short[][]{a(0, f(30, tu)), a(0, f(4, tu), h(1, tu, b(10, -14, 14, -10), 5), f(8, tu))});
        // 29 crawler (507): 0 walk, 1 bursting
        set(29, 0x808000, new short[][]{a(1, m(4, b(-8, -12, 8, 0), 1, 0), m(4, b(-8, -10, 8, 0), 1, 0)),
                a(0, f(6, b(-10, -16, 10, 0)))});
        // 30 ghost (999): 6 fly, 21 death, 24 appear
        an = new short[25][];
        int[] gh = b(-10, -20, 10, 0);
        // Animations 0 and 6 share one array, so the ghost idles in its flight loop.
        an[0] = an[6] = a(1, f(6, gh), f(6, b(-10, -18, 10, 0)));
        an[21] = a(0, f(6, gh), f(6, b(-6, -12, 6, 0)));
        an[24] = a(0, f(4, b(-4, -8, 4, 0)), f(4, gh));
        set(30, 0xB0B0D0, an);
        set(31, 0xD0A0A0, new short[][]{a(1, f(10, b(-8, -32, 8, 0)), f(10, b(-8, -30, 8, 0)))});
        // 32 burst pod (9): 0 still, 1 burst
        set(32, 0x60C000, new short[][]{a(1, f(12, b(-8, -16, 8, 0))),
                a(0, f(3, b(-10, -20, 10, 2)), f(3, b(-12, -22, 12, 4)))});
        // 33 emitter (108): fires effect 9 (fire) and 10 (rock) in turn
        int[] em = b(-8, -16, 8, 0);
        int[] eh = b(-2, -2, 2, 2);
        set(33, 0x505050, new short[][]{a(1, new int[]{f(30, em), h(1, em, eh, 9), f(30, em), h(1, em, eh, 10)})});
        // 34 terminal (109): 0..8 the menu rows (0 also its look in play), 9 the cursor; both
        // carry the terminal's box as their hit box, so it stays put while the cursor plays
        int[] tm = b(-30, -18, 30, -2);
        an = new short[10][];
        an[0] = a(1, fr(20, tm, tm, 0, 0, 0));
        // The cursor's body sits left of the terminal while its hit box is the terminal's.
        an[9] = a(1, fr(10, b(-44, -14, -36, -6), tm, 0, 0, 0));
        set(34, 0x00A0A0, an);
        // 35 trap (204): 0 armed, 1 snapping shut
        int[] tr = b(-12, -20, 12, 0);
        set(35, 0x909090, new short[][]{a(1, f(20, b(-12, -4, 12, 0))),
                a(0, f(2, b(-12, -16, 12, 0)), fr(4, tr, tr, 0, 0, 0), f(6, b(-12, -8, 12, 0)))});
        // The platform's body lies below its feet point: 48 px wide and 8 deep.
        still(36, 0x8B5A2B, b(-24, 0, 24, 8));
        still(37, 0xE0E000, b(-4, -20, 4, 0));
        // 38 demon door (107): 0 shut, 1 opening, 2 open (no body)
        set(38, 0x600060, new short[][]{a(1, f(20, b(-8, -64, 8, 0))),
                a(0, f(6, b(-8, -48, 8, 0)), f(6, b(-8, -24, 8, 0)), f(6, NONE)), a(0, f(1, NONE))});
        // 39 outpost (503): 0 standing (one frame), 1 and 8 falling, 2 ruins (a cleared outpost has no
        // maximum for its bar, which paint draws on frame 0 only: the ruins start on frame 1)
        an = new short[9][];
        an[0] = a(1, f(20, b(-16, -48, 16, 0)));
        an[1] = an[8] = a(0, f(6, b(-16, -36, 16, 0)), f(6, b(-16, -20, 16, 0)), f(10, b(-16, -8, 16, 0)));
        // A 0-tick first frame with no body; the ruins show from frame 1.
        an[2] = a(0, f(0, NONE), f(1, b(-16, -8, 16, 0)));
        set(39, 0xA00000, an);
        still(40, 0x00FF80, b(-4, -8, 4, 0));
        still(41, 0x9C6B30, b(-10, -20, 10, 0));
        set(42, 0x000080, new short[][]{a(1, f(20, b(-12, -40, 12, 0))),
                a(0, f(6, b(-12, -40, 12, 0)), f(6, b(-6, -20, 6, 0)))});
    }

    // Monster 100: 4 idle, 6 walk, 8 attack (hit frame), 21 death, 1 staggered, 18 recover,
    // 24 appear.
    private static void soldier(int index, int color, int[] s, int[] hit, int attack) {
        short[][] an = new short[25][];
        // The second idle frame is 2 px shorter, for a breathing bob.
        int[] s2 = b(s[0], s[1] + 2, s[2], 0);
        an[0] = an[4] = a(1, f(10, s), f(10, s2));
        an[6] = a(1, m(4, s, 1, 0), m(4, s2, 1, 0));
        // The hit frame lasts one tick, so its attack fires once per swing.
        an[8] = a(0, f(6, s), h(1, s, hit, attack), f(8, s));
        an[21] = a(0, f(6, s), f(6, b(-10, -20, 10, 0)), f(10, b(-14, -6, 14, 0)));
        // When staggered, the soldier is pushed back 1 px a tick for 6 ticks.
        an[1] = a(0, m(6, s, -1, 0));
        an[18] = a(0, f(8, s));
        an[24] = a(0, f(4, b(-4, -8, 4, 0)), f(4, b(-6, -20, 6, 0)), f(4, s));
        set(index, color, an);
    }

    // The hero, one set per weapon; only the fire frames' effect id differs. Ids as
    // StateCodes.animations gives them, plus the fixed 16, 18, 19, 20, 21, 24, 26 and 33.
    private static void hero(int index, int color, int shot) {
        int[] man = b(-8, -40, 8, 0);
        int[] man2 = b(-8, -39, 8, 0);
        int[] low = b(-8, -24, 8, 0);
        int[] half = b(-8, -32, 8, 0);
        int[] ball = b(-8, -20, 8, 0);
        // Ids not built here (17, 22 and 27..32) fall back to idle through set().
        short[][] an = new short[34][];
        an[0] = a(1, f(12, man), f(12, man2));                                  // idle
        an[1] = a(1, new int[]{m(3, man, 3, 0), m(3, man2, 3, 0), m(3, man, 3, 0), m(3, man2, 3, 0)}); // walk
        an[2] = a(0, m(3, man, 1, 0), f(3, man));                               // stop
        an[3] = a(0, f(1, b(-8, -36, 8, 0)));                                   // jump start
        // On entering the first frame, velY becomes -12 << 8; then 40 ticks of plain body follow.
        an[4] = a(0, m(1, man, 0, -12), f(40, man));                            // rise
        an[5] = a(1, f(4, man));                                                // fall
        an[6] = a(0, m(1, man, 3, -12), m(8, man, 3, 0), f(30, man));           // jump turn
        an[7] = a(0, f(4, man));                                                // after an air move
        // Six 1-tick frames of 8 px forward; each frame re-enters with moveY -2 to hold the
        // height.
        an[8] = a(0, new int[]{m(1, man, 8, -2), m(1, man, 8, -2), m(1, man, 8, -2), m(1, man, 8, -2), m(1, man, 8, -2), m(1, man, 8, -2)}); // air dash, holding its height
        an[9] = a(0, m(1, man, 0, -9), f(40, man));                             // double jump
        an[10] = a(0, m(6, man, -2, 0));                                        // air hurt
        an[11] = a(0, m(4, man, -2, 0), f(4, man));                             // hurt
        an[12] = a(0, f(3, half));                                              // stand up
        an[13] = a(0, f(3, half));                                              // crouch down
        an[14] = a(0, f(6, low));                                               // crouched hurt
        an[15] = a(0, f(8, low));                                               // heavy landing
        // The fire hit box is 14..18 px ahead at chest height; shot is this set's effect id.
        an[16] = a(0, f(2, man), h(1, man, b(14, -28, 18, -24), shot), f(4, man)); // fire
        an[18] = a(0, f(4, man));                                               // fire refused
        an[19] = a(0, f(2, man), h(1, man, b(14, -30, 18, -26), shot), f(3, man)); // air fire
        an[20] = a(1, f(10, low));                                              // crouch
        an[21] = a(0, f(2, low), h(1, low, b(14, -16, 18, -12), shot), f(4, low)); // crouched fire
        // Effect 4 is the skill rocket, the same for every weapon set.
        an[23] = a(0, f(6, man), h(1, man, b(14, -28, 18, -24), 4), f(8, man));   // skill (rocket)
        an[24] = a(0, new int[]{m(1, ball, 6, 0), m(1, ball, 6, 0), m(1, ball, 6, 0),
                m(1, ball, 6, 0), m(1, ball, 6, 0), m(1, ball, 6, 0)});          // roll
        an[25] = a(0, f(4, man), f(4, man2));                                   // weapon switch
        an[26] = a(0, f(6, man), f(6, low), f(30, b(-16, -8, 16, 0)));          // death
        an[33] = a(1, f(20, man), f(20, man2));                                 // status screen
        set(index, color, an);
    }
}
