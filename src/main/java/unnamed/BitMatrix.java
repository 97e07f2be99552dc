package unnamed;

/** A 2D matrix of bits, x across and y down, packed 32 to an int and rowSize ints to a row. */
public final class BitMatrix {
    public final int width;
    public final int height;
    public final int rowSize;
    public final int[] bits;

    public BitMatrix(int width, int height) {
        if (width < 1 || height < 1) {
            throw new IllegalArgumentException("Both dimensions must be greater than 0");
        }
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

    public void flip(int x, int y) {
        bits[y * rowSize + x / 32] ^= 1 << (x & 31);
    }

    /** Sets the bits of the rectangle at left, top. */
    public void setRegion(int left, int top, int width, int height) {
        if (top < 0 || left < 0 || height < 1 || width < 1) {
            throw new IllegalArgumentException("Left and top must be nonnegative, height and width at least 1");
        }
        int right = left + width;
        int bottom = top + height;
        if (bottom > this.height || right > this.width) {
            throw new IllegalArgumentException("The region must fit inside the matrix");
        }
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                set(x, y);
            }
        }
    }
}
