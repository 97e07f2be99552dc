package unnamed;

/**
 * Tells a listener of the job manager how far the work has come: mode 2 when the network lock has
 * been taken for it, any other mode when the work was cancelled.
 */
public final class ListenerCallback implements Runnable {

    public final ProgressListener listener;
    public final byte mode;

    public ListenerCallback(ProgressListener listener, byte mode) {
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 2) {
            listener.onProgress(mode);
        } else {
            listener.onCancel();
        }
    }
}
