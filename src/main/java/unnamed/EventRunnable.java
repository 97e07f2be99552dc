package unnamed;

/**
 * Runs a migration event request on the app's executor; kind tells which step it is.
 */
public final class EventRunnable implements Runnable {

    public final EventRequest request;
    public final byte kind;

    public EventRunnable(EventRequest request, byte kind) {
        this.request = request;
        this.kind = kind;
    }

    @Override
    public void run() {
        this.request.run();
    }
}
