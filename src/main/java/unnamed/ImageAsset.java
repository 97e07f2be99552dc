package unnamed;

import android.graphics.Bitmap;

/** An image that an animation names by id: the bitmap it is drawn with once loaded or set. */
public final class ImageAsset {
    public final String id;
    public Bitmap bitmap;

    public ImageAsset(String id) {
        this.id = id;
    }
}
