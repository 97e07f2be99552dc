package unnamed;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An HTTP call waiting in its client's dispatcher, run on the dispatcher's executor; the calls to
 * the same host share the count of those running.
 */
public abstract class PendingCall implements Runnable {
    public final NetworkOwner call;
    public final Callback callback;
    public AtomicInteger hostCallCount = new AtomicInteger(0);

    public PendingCall(NetworkOwner call, Callback callback) {
        this.call = call;
        this.callback = callback;
    }

    /**
     * Hears the failure of a call that could not run.
     */
    public interface Callback {
        void onFailure(IOException exception);
    }
}
