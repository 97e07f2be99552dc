package unnamed;

import android.graphics.Bitmap;

/** Told when a picked image is saved: its path, its thumbnail and the full image. */
public interface ImagePickerObserver {

    void onImagesSaved(String path, Bitmap thumbnail, Bitmap largeImage);
}
