package unnamed;

/**
 * Stats of Monster kind 100 from its health parameter h: curves[row][stat] = {a, b, c, d} gives
 * a*h^3/100 + b*h^2/100 + c*h/100 + d/100 (each term truncated). Stats 0 HP, 4 attack, 5 defence;
 * 1..3 are unused. Row 0: the soldier (h 10: HP 60, attack 7, defence 2); row 1: the heavy
 * soldier (h 16: HP 116, attack 13, defence 5).
 */
public final class StatTables {
    /**
     * Row 0 HP at h 10: 400*10/100 + 2000/100 = 40 + 20 = 60. Indexed as
     * curves[row][stat][coefficient].
     */
    public static short[][][] curves = {
        {{0, 0, 400, 2000}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 50, 200}, {0, 0, 20, 0}},
        {{0, 0, 600, 2000}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 60, 400}, {0, 0, 25, 100}},
    };
}
