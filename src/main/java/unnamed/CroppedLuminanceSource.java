/*
 * Luminance view of a rectangle inside a larger row-major buffer of one byte per pixel: the
 * constructor checks that the rectangle fits, getMatrix gives the whole crop as one array, and
 * getRow copies a single cropped row, both reading through the left and top offsets.
 */
package unnamed;

public final class CroppedLuminanceSource extends LuminanceData {
    public final byte[] data;
    public final int dataWidth;
    public final int dataHeight;
    public final int left;
    public final int top;

    public CroppedLuminanceSource(byte[] data, int dataWidth, int dataHeight, int left, int top, int width, int height) {
        super(width, height);

        if ((left + width) > dataWidth || (top + height) > dataHeight) {
            MultiModeAdapter.throwMessage("Crop rectangle does not fit within image data.");
            throw null;
        }

        this.data = data;
        this.dataWidth = dataWidth;
        this.dataHeight = dataHeight;
        this.left = left;
        this.top = top;
    }

    @Override
    public final byte[] getMatrix() {
        byte[] matrix = this.data;
        int width = this.width;
        int height = this.height;
        int dataWidth = this.dataWidth;

        // With no crop, the backing array itself is returned rather than a copy, so writes to it
        // reach this source.
        if (width == dataWidth && height == this.dataHeight) {
            return matrix;
        }

        int area = width * height;
        byte[] croppedData = new byte[area];
        int pos = (top * dataWidth) + left;

        // Full-width rows lie back to back in the buffer, so one copy of width times height bytes
        // is enough.
        if (width == dataWidth) {
            System.arraycopy(matrix, pos, croppedData, 0, area);

            return croppedData;
        }

        // Example: dataWidth 10, left 2 and top 3 start at 32; each row copies width bytes and
        // then moves 10 ahead.
        for (int rowIndex = 0; rowIndex < height; rowIndex++) {
            System.arraycopy(matrix, pos, croppedData, rowIndex * width, width);

            pos += dataWidth;
        }

        return croppedData;
    }

    @Override
    public final byte[] getRow(int y, byte[] row) {
        if (y < 0 || y >= this.height) {
            MultiModeAdapter.throwMessage(Concat.prefixed(y, "Requested row is outside the image: "));
            return null;
        }

        int width = this.width;
        // A caller's array is reused when long enough; otherwise one of exactly width bytes is
        // made. Example: y 1, top 3, dataWidth 10 and left 2 read from 42.
        if (row == null || row.length < width) {
            row = new byte[width];
        }

        int pos = (y + top) * dataWidth + left;
        System.arraycopy(data, pos, row, 0, width);

        return row;
    }
}
