package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

/**
 * Callbacks for an image load: either a bitmap for the given contact, or a cleared load.
 */
public interface ImageLoadListener {

    void onResourceReady(@NonNull ContactInfo contactInfo, @NonNull Bitmap bitmap);

    void onLoadCleared();

    /**
     * An image of a call was loaded; the listeners that show call images take it.
     */
    default void onImageLoaded(ImageData image, Bitmap bitmap) {
    }
}
