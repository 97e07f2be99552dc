package unnamed;

/**
 * The modules of a QR code being laid out, one byte each (-1 while unset), row by row.
 */
public final class ModuleMatrix {

    public final int width;
    public final int height;
    public final byte[][] cells;

    public ModuleMatrix(int width, int height) {
        this.width = width;
        this.height = height;
        this.cells = new byte[height][width];
        for (byte[] row : this.cells) {
            java.util.Arrays.fill(row, (byte) -1);
        }
    }
}
