package unnamed;

/**
 * A stage's tile map: ground and decor tile layers and the collision layer, parsed from rows of
 * characters. Legend:
 * <pre>
 * '.' nothing                 '#' solid ground          '=' one-way platform (17)
 * '%' background wall         '+' decor only            '*' decor solid, wall behind it
 * '^' decor one-way (17)
 * </pre>
 * Any other character is read as '.'.
 */
public final class TileMap {
    public static Renderer[] tileSets;
    public static int tileWidth = 16;
    public static int tileHeight = 16;
    public int cols;
    public int rows;
    public int layers = 3;
    public int pixelWidth;
    public int pixelHeight;
    public byte[] groundTiles;
    public byte[] decorTiles;
    public byte[] collision;
    // Tile t -> source pair {t, transform 0} -> source pair {tile set, frame t}; ground uses
    // tile set 0, decor tile set 1.
    public byte[] groundSrcIdx = {0, 0, 1, 0, 2, 0};
    public byte[] decorSrcIdx = {0, 0, 1, 0, 2, 0};
    public byte[] groundSrc = {0, 0, 0, 1, 0, 2};
    public byte[] decorSrc = {1, 0, 1, 1, 1, 2};

    public TileMap(String[] map) {
        loadSets();
        rows = map.length;
        // The width comes from the first row. Shorter rows are padded with '.' and longer rows are
        // cut at cols.
        cols = rows > 0 ? map[0].length() : 0;
        pixelWidth = cols * tileWidth;
        pixelHeight = rows * tileHeight;
        groundTiles = new byte[cols * rows];
        decorTiles = new byte[cols * rows];
        collision = new byte[cols * rows];
        for (int row = 0; row < rows; row++) {
            String line = map[row];
            for (int col = 0; col < cols; col++) {
                // The three layers are stored row-major, one byte per cell.
                int i = row * cols + col;
                // -1 means no tile in that layer and is stored as byte -1. Any other character
                // keeps all three defaults.
                int ground = -1;
                int decor = -1;
                int solid = 0;
                switch (col < line.length() ? line.charAt(col) : '.') {
                case '#':
                    ground = 0;
                    solid = 1;
                    break;
                case '=':
                    ground = 1;
                    solid = 17;
                    break;
                case '%':
                    ground = 2;
                    break;
                case '+':
                    decor = 0;
                    break;
                // '*' fills both layers: the wall tile goes in the ground layer, with the solid
                // decor over it.
                case '*':
                    ground = 2;
                    decor = 1;
                    solid = 1;
                    break;
                case '^':
                    decor = 2;
                    solid = 17;
                    break;
                }
                groundTiles[i] = (byte) ground;
                decorTiles[i] = (byte) decor;
                collision[i] = (byte) solid;
            }
        }
    }

    // The two placeholder tile sets, made once: 0 ground, 1 decor.
    public static void loadSets() {
        // The sets are made on the first map only and then shared by every map.
        if (tileSets == null) {
            tileSets = new Renderer[]{new Renderer(0, 0x6B4E2E, null), new Renderer(1, 0x3C7A3C, null)};
        }
    }

    // The collision code: 0 empty, 1 solid, 17 one-way. Outside the map the sides and the bottom
    // are solid and the sky above the top is empty.
    public int tileAt(int col, int row) {
        // The column test comes first, so a cell above the top beside the map still counts as
        // solid.
        if (col < 0 || col >= cols || row >= rows) {
            return 1;
        }
        if (row < 0) {
            return 0;
        }
        return collision[row * cols + col];
    }
}
