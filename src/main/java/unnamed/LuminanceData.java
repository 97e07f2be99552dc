package unnamed;

/** The luminance of an image, one byte a pixel, as a code reader reads it: by row or whole. */
public abstract class LuminanceData {
    public final int width;
    public final int height;

    public LuminanceData(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Row y; into the given array when it is long enough. */
    public abstract byte[] getRow(int y, byte[] row);

    /** All rows, row after row. */
    public abstract byte[] getMatrix();
}
