package unnamed;

import android.graphics.Bitmap;

/**
 * Told by a view holder's loads: the call request it asked for (or none), and the bitmap of the item with the holder's id.
 */
public interface ViewCallback {

    void onRequest(CallRequest request);

    void onEmpty();

    void onBitmap(long id, Bitmap bitmap);
}
