package unnamed;

import android.graphics.Bitmap;

/**
 * Hands a bitmap that the call receiver service loaded to its screen: the receiver's avatar (kind
 * 0) or, when only that is at hand, its thumbnail (kind 1); both show as the avatar.
 */
public final class BitmapReadyTask implements Runnable {

    public final CallReceiverService service;
    public final Bitmap bitmap;
    public final byte kind;

    public BitmapReadyTask(CallReceiverService service, Bitmap bitmap, byte kind) {
        this.service = service;
        this.bitmap = bitmap;
        this.kind = kind;
    }

    @Override
    public void run() {
        // A screen that went away in the meantime has no observer left.
        CallReceiverObserver observer = service.observer;
        if (observer != null) {
            observer.onUpdateAvatar(bitmap);
        }
    }
}
