package unnamed;

/**
 * Tells a listener of the job manager that the application went to the background (mode 0), which
 * ends its work, or came to the foreground (mode 1), which starts it.
 */
public final class ListenerStateCallback implements Runnable {

    public final ProgressListener listener;
    public final byte mode;

    public ListenerStateCallback(ProgressListener listener, byte mode) {
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 0) {
            listener.onComplete();
        } else {
            listener.onStart();
        }
    }
}
