/*
 * Runs a deferred image notification for the owner's listener: kind 0 reports a load through
 * onImageLoaded, and every other kind reports an update through onImageUpdated.
 */
package unnamed;

public final class ImageListenerRunnable implements Runnable {
    public final byte kind;
    public final ImageSource owner;
    public final ImageData payload;

    public ImageListenerRunnable(ImageSource owner, ImageData payload, byte kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void run() {
        byte kind = this.kind;
        ImageData imageData = this.payload;
        ImageSource owner = this.owner;
        switch (kind) {
            case 0:
                // The listener is read when the runnable runs, not when it is built; if it has
                // been cleared by then, the image is dropped.
                ImageListener firstListener = owner.listener;
                if (firstListener != null) {
                    firstListener.onImageLoaded(imageData);
                    return;
                }
                return;
            default:
                ImageListener listener = owner.listener;
                if (listener != null) {
                    listener.onImageUpdated(imageData);
                    return;
                }
                return;
        }
    }
}
