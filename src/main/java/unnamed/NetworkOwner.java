package unnamed;

import java.io.IOException;

/**
 * A call that owns exchanges: its client, whether it was canceled, and the exchange in flight.
 */
public class NetworkOwner {

    public final HttpClient client;

    public volatile boolean canceled;

    public FinderPatternFinder exchange;

    public boolean requestBodyOpen;

    public boolean responseBodyOpen;

    public NetworkOwner(HttpClient client) {
        this.client = client;
    }

    /**
     * Closes the request or response side of the exchange; the call drops the exchange when both
     * sides are done. The given failure is returned as is.
     */
    public IOException finishExchange(FinderPatternFinder exchange, boolean requestDone, boolean responseDone, IOException exception) {
        synchronized (this) {
            if (exchange != this.exchange) {
                return exception;
            }
            if (requestDone) {
                requestBodyOpen = false;
            }
            if (responseDone) {
                responseBodyOpen = false;
            }
            if (!requestBodyOpen && !responseBodyOpen) {
                this.exchange = null;
            }
        }
        return exception;
    }

    /**
     * A call that could not run: its exchange, if any, is dropped, and the failure is returned.
     */
    public IOException releaseOnFailure(IOException exception) {
        synchronized (this) {
            this.exchange = null;
            this.requestBodyOpen = false;
            this.responseBodyOpen = false;
        }
        return exception;
    }
}
