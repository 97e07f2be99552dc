package unnamed;

import java.util.concurrent.ScheduledFuture;

/**
 * A request sent to the server and kept, under its request id, until the answer comes: what it
 * was (its kind and data), the callback that gets the answer, and the timer that ends the wait.
 */
public class PendingRequest {
    public final Object callback;
    public final Object kind;
    public final Object data;
    public ScheduledFuture<?> timeoutFuture;

    public PendingRequest() {
        this(null, null, null);
    }

    public PendingRequest(Object callback) {
        this(callback, null, null);
    }

    public PendingRequest(Object kind, Object data) {
        this(null, kind, data);
    }

    private PendingRequest(Object callback, Object kind, Object data) {
        this.callback = callback;
        this.kind = kind;
        this.data = data;
    }

    /** Where the request stands: 3 once the peer took it and its result is awaited. */
    public int state;
}
