/*
 * Runnable that reports the outcome of a bitmap load to a listener. Kind 0 calls onBitmapLoaded,
 * and any other kind calls onBitmapFailed; each call gets the stored contact and bitmap.
 */
package unnamed;

import android.graphics.Bitmap;

public final class BitmapRunnable implements Runnable
{
    public final byte kind;
    public final BitmapLoadListener listener;
    public final Contact contact;
    public final Bitmap bitmap;
    
    public BitmapRunnable(final BitmapLoadListener listener, final Contact contact, final Bitmap bitmap, final byte kind) {
        this.kind = kind;
        this.listener = listener;
        this.contact = contact;
        this.bitmap = bitmap;
    }
    
    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                final BitmapLoadListener listener = this.listener;
                final Contact contact = this.contact;
                listener.onBitmapLoaded(contact, this.bitmap);
                return;
            }
            // Every kind other than 0 counts as a failure, and the stored bitmap is still passed
            // along unchanged.
            default: {
                final BitmapLoadListener listener = this.listener;
                final Contact contact = this.contact;
                listener.onBitmapFailed(contact, this.bitmap);
                return;
            }
        }
    }
}
