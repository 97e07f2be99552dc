package images;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Hears, on the main thread, the tags of the image loads that have ended.
 */
public interface ImageLoadListener<T> {

    void onImageLoaded(@NonNull List<T> list);
}
