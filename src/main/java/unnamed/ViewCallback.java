package unnamed;

import android.graphics.Bitmap;

/**
 * Told by a view holder's loads: the call request it asked for (or none), and the bitmap of the item with the holder's id.
 */
public interface ViewCallback {

    default void onRequest(CallRequest request) {
    }

    default void onEmpty() {
    }

    default void onBitmap(long id, Bitmap bitmap) {
    }

    /**
     * A screen that shows a contact's files hears of the contact's avatar, loaded or cleared.
     */
    default void onBitmapLoaded(Contact contact, Bitmap bitmap) {
    }

    default void onResourceReady(ContactInfo contactInfo, Bitmap bitmap) {
    }

    default void onLoadCleared() {
    }
}
