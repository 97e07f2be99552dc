package unnamed;

import android.graphics.Bitmap;

/**
 * Told when the image it waits for has been loaded.
 */
public interface ImageOwner {
    void onImageLoaded(Bitmap bitmap);
}
