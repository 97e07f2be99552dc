package unnamed;

/**
 * The eight data masks of a QR code, numbered 1 to 8: whether the module at a row and column is
 * flipped.
 */
public final class DataMasks {

    private DataMasks() {
    }

    public static boolean isMasked(int mask, int row, int column) {
        switch (mask) {
            case 1:
                return ((row + column) & 1) == 0;
            case 2:
                return (row & 1) == 0;
            case 3:
                return column % 3 == 0;
            case 4:
                return (row + column) % 3 == 0;
            case 5:
                return (((row / 2) + (column / 3)) & 1) == 0;
            case 6:
                return (row * column) % 6 == 0;
            case 7:
                return ((row * column) % 6) < 3;
            case 8:
                return ((row + column + ((row * column) % 3)) & 1) == 0;
            default:
                throw new IllegalArgumentException(String.valueOf(mask));
        }
    }
}
