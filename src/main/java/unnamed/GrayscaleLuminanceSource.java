package unnamed;

import android.graphics.Bitmap;

/**
 * Luminance source that converts a bitmap into one gray level byte per pixel.
 */
public final class GrayscaleLuminanceSource extends LuminanceData {

    public GrayscaleLuminanceSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // All pixels are read at once in ARGB form, and alpha is ignored.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        // Gray level of each pixel: the component value for a gray pixel,
        // otherwise (red + 2 * green + blue) / 4.
        int[] pureMonochrome = new int[width * height];

        for (int row = 0; row < height; row++) {

            int offset = row * width;
            for (int column = 0; column < width; column++) {

                /* Retrieve the current pixel's color. */
                int pixel = pixels[offset + column];

                /* Extract each color component. */
                int red = (pixel >> 16) & 0xff;
                int green = (pixel >> 8) & 0xff;
                int blue = pixel & 0xff;

                if (red == green && green == blue) {
                    pureMonochrome[offset + column] = red;

                } else {
                    // Green is weighted twice; for example (200, 100, 50) gives (200 + 200 + 50) /
                    // 4 = 112. The result never exceeds 255.
                    pureMonochrome[offset + column] = (red + 2 * green + blue) / 4;
                }
            }
        }

        // Store each gray level as one byte per pixel.
        byte pureMonochromeBytes[] = new byte[width * height];

        for(int i = 0; i < pureMonochrome.length; i++){
            // Levels above 127 become negative bytes, for example 200 becomes -56. Readers must
            // mask them with 0xff.
            pureMonochromeBytes[i] = (byte) pureMonochrome[i];
        }

        luminance = pureMonochromeBytes;
    }

    public final byte[] luminance;

    @Override
    public final byte[] getRow(int y, byte[] row) {

        if (y < 0 || y >= this.height) {
            // Rows outside 0 to height - 1 are rejected.
            MultiModeAdapter.throwMessage(Concat.prefixed(y, "Requested row is outside the image: "));
            return null;
        }

        int width = this.width;
        // The caller's row array is reused when it is long enough. Only its first width bytes are
        // filled.
        if (row == null || row.length < width) {
            row = new byte[width];
        }

        int offset = y * width;
        System.arraycopy(luminance, offset, row, 0, width);
        return row;
    }

    @Override
    public final byte[] getMatrix() {

        // Returns the internal array itself, so changes made by the caller alter this source.
        return luminance;
    }
}
