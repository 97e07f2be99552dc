package unnamed;

import android.graphics.Bitmap;

/** A bitmap and the store it goes back to when it is let go. */
public final class PooledBitmap {
    public final Bitmap bitmap;
    public final BitmapStore store;

    public PooledBitmap(Bitmap bitmap, BitmapStore store) {
        this.bitmap = bitmap;
        this.store = store;
    }

    /** Null for a null bitmap. */
    public static PooledBitmap obtain(BitmapStore store, Bitmap bitmap) {
        return bitmap == null ? null : new PooledBitmap(bitmap, store);
    }

    public void recycle() {
        this.store.release(this.bitmap);
    }
}
