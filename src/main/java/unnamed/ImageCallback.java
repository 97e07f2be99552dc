/*
 * Receives an image load's outcome: an error code, the URL and the bitmap.
 */
package unnamed;

import android.graphics.Bitmap;

public interface ImageCallback {
    void onImageLoaded(ErrorCode errorCode, String url, Bitmap image);
}
