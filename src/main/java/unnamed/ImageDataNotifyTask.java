/*
 * Runnable that captures an observer, a long delay value and an ImageData request when it is
 * built, and passes them on unchanged when run. Mode 0 calls onImageData and any other mode calls
 * onImageDataUpdated, with the same two arguments in both cases.
 */
package unnamed;

public final class ImageDataNotifyTask implements Runnable {
    public final byte mode;
    public final EvrorenEventObserver owner;

    public ImageDataNotifyTask(EvrorenEventObserver owner, long delay, ImageData request, byte mode) {
        this.mode = mode;
        this.owner = owner;
        this.delay = delay;
        this.request = request;
    }

    public final ImageData request;
    public final long delay;

    @Override
    public final void run() {
        byte mode = this.mode;
        ImageData request = this.request;
        long delay = this.delay;
        EvrorenEventObserver owner = this.owner;
        switch(mode) {
            case 0:  {
                owner.onImageData(delay, request);
                break;
            }
            default:  {
                owner.onImageDataUpdated(delay, request);
                break;
            }
        }
    }
    
}
