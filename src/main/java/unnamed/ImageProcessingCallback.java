package unnamed;

import android.graphics.Bitmap;

/**
 * Hears that a picked image was processed: the file it was saved to, the bitmap and its version
 * for the dark mode.
 */
public interface ImageProcessingCallback {

    void onImageProcessed(String sourcePath, Bitmap bitmap, Bitmap darkMode);
}
