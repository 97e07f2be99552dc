package unnamed;

import android.graphics.Bitmap;

/**
 * Hears the steps of a bitmap decode: before it starts and once the bitmap is made.
 */
public interface DecodeListener {

    void prepare();

    void onBitmapDecoded(BitmapStore store, Bitmap bitmap);
}
