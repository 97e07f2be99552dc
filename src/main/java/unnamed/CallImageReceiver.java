package unnamed;

/**
 * Receives the images loaded for a call and hands them to its observer while one is attached.
 */
public class CallImageReceiver {
    public ImageLoadListener observer;

    public void setObserver(ImageLoadListener observer) {
        this.observer = observer;
    }
}
