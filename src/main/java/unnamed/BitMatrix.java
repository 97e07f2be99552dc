package unnamed;

/**
 * A 2D grid of bits, as a QR code's modules: x is the column and y the row; each row takes rowSize
 * ints of 32 bits, bit x & 31 of int y * rowSize + x / 32.
 */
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
        return ((bits[y * rowSize + (x / 32)] >>> (x & 0x1f)) & 1) != 0;
    }

    public void set(int x, int y) {
        bits[y * rowSize + (x / 32)] |= 1 << (x & 0x1f);
    }

    public void flip(int x, int y) {
        bits[y * rowSize + (x / 32)] ^= 1 << (x & 0x1f);
    }

    /** Sets every bit of the rectangle of the given corner and size. */
    public void setRegion(int left, int top, int regionWidth, int regionHeight) {
        if (top < 0 || left < 0) {
            throw new IllegalArgumentException("Left and top must be nonnegative");
        }
        if (regionHeight < 1 || regionWidth < 1) {
            throw new IllegalArgumentException("Height and width must be at least 1");
        }
        int right = left + regionWidth;
        int bottom = top + regionHeight;
        if (bottom > height || right > width) {
            throw new IllegalArgumentException("The region must fit inside the matrix");
        }
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                set(x, y);
            }
        }
    }
}
