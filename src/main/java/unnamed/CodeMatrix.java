package unnamed;

/**
 * The modules of a two-dimensional code: width by height bits, set where the module is dark.
 */
public final class CodeMatrix {
    public final int width;
    public final int height;
    private final int rowSize;
    private final int[] bits;

    public CodeMatrix(int width, int height) {
        this.width = width;
        this.height = height;
        this.rowSize = (width + 31) / 32;
        this.bits = new int[rowSize * height];
    }

    public boolean get(int x, int y) {
        return ((bits[y * rowSize + x / 32] >>> (x & 31)) & 1) != 0;
    }

    public void set(int x, int y) {
        bits[y * rowSize + x / 32] |= 1 << (x & 31);
    }
}
