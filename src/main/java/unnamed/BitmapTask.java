/*
 * Delivers a bitmap to a listener as a Runnable, so the callback can be posted to another thread:
 * kind 0 reports a failed load for a Contact, and any other kind reports a ready resource for a
 * ContactInfo.
 */
package unnamed;

import android.graphics.Bitmap;

public final class BitmapTask  implements Runnable {

    public final byte kind;
    public final ActivityCallback target;
    public final ContactChange argument;
    public final Bitmap bitmap;

    public BitmapTask(ActivityCallback callback, ContactChange contact, Bitmap bitmap, byte kind) {

        this.kind = kind;
        this.target = callback;
        this.argument = contact;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {

        // The target must implement the listener type of its kind and the argument must be the
        // matching contact type, or run throws ClassCastException.
        switch (this.kind) {

            case 0:
                ((BitmapLoadListener) target).onBitmapFailed((Contact) argument, bitmap);
                return;

            default:
                ((ImageLoadListener) target).onResourceReady((ContactInfo) argument, bitmap);
        }
    }
}
