/*
 * Runnable that hands a loaded bitmap to whichever listener the owning CallService2 holds when it
 * runs. Action 0 passes the contact, cast to ContactInfo, to onResourceReady. Every other action
 * passes it, cast to CallReceiver, to setItemAvatar.
 */
package unnamed;

import android.graphics.Bitmap;

public final class BitmapDispatcher implements Runnable {
    public final byte action;
    public final CallService2 owner;
    public final ContactChange contact;
    public final Bitmap bitmap;

    public BitmapDispatcher(CallService2 owner2, ContactChange contact2, Bitmap bitmap2, byte action2) {
        this.action = action2;
        this.owner = owner2;
        this.contact = contact2;
        this.bitmap = bitmap2;
    }

    @Override
    public final void run() {
        byte b = this.action;

        Bitmap bitmap = this.bitmap;
        ContactChange contactChange = this.contact;
        CallService2 owner = this.owner;

        switch (b) {
            case 0:
                // The listener is read when the task runs, not when it is built, so the one in
                // place at that moment is used; a null listener means the bitmap is dropped.
                ImageLoadListener imageProcessor = owner.listener;
                if (imageProcessor != null) {
                    imageProcessor.onResourceReady((ContactInfo) contactChange, bitmap);
                }
                break;
            default:
                SpaceContentListener spaceContentListener = owner.listener;
                if (spaceContentListener != null) {
                    spaceContentListener.setItemAvatar((CallReceiver) contactChange, bitmap);
                }
                break;
        }
    }
}
