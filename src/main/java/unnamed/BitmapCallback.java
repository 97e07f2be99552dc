/*
 * Callback that gets a bitmap for a Space when one is ready, and a signal when production stops.
 */
package unnamed;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onImageReady(Space space, Bitmap bitmap);

    void onStopped();
}
