package loader;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

/**
 * Loading of avatars and images, whose result comes back later.
 */
public interface BitmapLoader {

    /**
     * Takes the loaded bitmap, null when there is none.
     */
    @FunctionalInterface
    interface Callback {

        void accept(@Nullable Bitmap bitmap);
    }
}
