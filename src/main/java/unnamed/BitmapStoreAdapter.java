package unnamed;

import android.graphics.Bitmap;

/** A bitmap store that keeps nothing: it makes a new bitmap for each request and recycles what it gets back. */
public final class BitmapStoreAdapter implements BitmapStore {
    public final byte kind;

    public BitmapStoreAdapter(byte kind) {
        this.kind = kind;
    }

    @Override
    public Bitmap getBitmap(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    public Bitmap getReusableBitmap(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    public void release(Bitmap bitmap) {
        bitmap.recycle();
    }
}
