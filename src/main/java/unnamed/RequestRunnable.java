package unnamed;

/**
 * Runs a request of the migration scanner on the app's executor; kind tells which step it is.
 */
public final class RequestRunnable implements Runnable {

    public final StateRequest request;
    public final byte kind;

    public RequestRunnable(StateRequest request, byte kind) {
        this.request = request;
        this.kind = kind;
    }

    @Override
    public void run() {
        this.request.run();
    }
}
