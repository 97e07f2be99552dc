package unnamed;

import android.graphics.Bitmap;

/**
 * Hands out bitmaps of a size and config, reusing released ones where it can.
 */
public interface BitmapStore {

    /**
     * A bitmap whose pixels are cleared.
     */
    Bitmap getBitmap(int width, int height, Bitmap.Config config);

    /**
     * A bitmap whose pixels may still hold an earlier image.
     */
    Bitmap getReusableBitmap(int width, int height, Bitmap.Config config);

    /**
     * Gives a bitmap back; it must not be used afterwards.
     */
    void release(Bitmap bitmap);

    default Bitmap get(int width, int height, Bitmap.Config config) {
        return getBitmap(width, height, config);
    }
}
