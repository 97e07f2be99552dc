package unnamed;

import android.widget.ImageView;

/**
 * An image view waiting for a loaded bitmap.
 */
public final class ImageHolder {
    public final ImageView imageView;

    public ImageHolder(ImageView imageView) {
        this.imageView = imageView;
    }
}
