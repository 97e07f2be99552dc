package unnamed;

import android.graphics.Bitmap;

/**
 * The observer of a service that shows one contact: it hears of the contact loaded and of its image.
 */
public interface ContactObserver extends ServiceObserver {

    void onGetContact(ErrorCode errorCode, Contact contact);

    void onUpdateImage(Contact contact, Bitmap image);

    /**
     * The contact changed space.
     */
    void onMoveToSpace(long requestId, ContactInfo contact, Space space);
}
