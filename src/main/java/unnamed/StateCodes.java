package unnamed;

/**
 * The hero's animation ids per mode, animations[mode][k], as Player reads them. The ids are those
 * of the hero's sprite sets 0, 1 and 2 (see Resources.hero); Player also plays 16 (fire), 18 (fire
 * refused), 19 (air fire), 21 (crouched fire), 24 (roll) and 26 (death) by number.
 */
public interface StateCodes {
    /**
     * Every row holds at least one id, so animations[mode][0] exists for each mode 0 to 14. Modes
     * without an animation of their own hold 0, the idle id. Ids may repeat across modes, as 5, 8
     * and 20 do.
     */
    int[][] animations = {
        {0},                                // 0 idle
        {0},                                // 1
        {1, 2},                             // 2 walk, stop
        {16, 18, 19, 8},                    // 3 fire; [3][3] the air dash, during which the hero cannot turn
        {26},                               // 4 death
        {11},                               // 5 hurt
        {3, 4, 5, 6, 7, 8, 9, 5, 5, 10},    // 6 jump: start, rise, fall, jump turn, after an air move,
                                            //   air dash, double jump, -, -, air hurt
        {0},                                // 7
        {0},                                // 8
        {20, 12, 13, 20, 14, 21},           // 9 crouch, stand up, crouch down, -, crouched hurt, crouched fire
        {15},                               // 10 heavy landing
        {0},                                // 11
        {0},                                // 12
        {23},                               // 13 skill
        {25},                               // 14 weapon switch
    };
}
