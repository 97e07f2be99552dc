package unnamed;

import java.io.IOException;
import java.net.Socket;

/**
 * One socket connection over a route, the calls that hold it and the outcome counts of its streams.
 */
public final class StreamState {

    public final HttpClient client;

    public final Route route;

    public Socket socket;

    // The HTTP/2 connection that multiplexes streams; null for an HTTP/1.1 connection.
    public Object multiplexer;

    public boolean noNewExchanges;

    public boolean noNewStreams;

    public int refusedCount;

    public int failureCount;

    public int successCount;

    public int allocations;

    public long idleAtNanos = Long.MAX_VALUE;

    public StreamState(HttpClient client, Route route) {
        this.client = client;
        this.route = route;
    }

    /**
     * Opens the socket to the route. A failure closes it, marks the route failed and is thrown as
     * a RouteException with code 8.
     */
    public void connect(StreamAllocation allocation) {
        Socket connecting = new Socket();
        try {
            connecting.connect(route.socketAddress, client.timeoutMillis);
            connecting.setSoTimeout(client.timeoutMillis);
            this.socket = connecting;
        } catch (IOException exception) {
            ParseUtil.closeQuietly(connecting);
            recordConnectFailure(client, route, exception);
            throw StreamState.<RuntimeException>rethrow(new RouteException(8, exception));
        }
    }

    /**
     * Tells whether the connection can carry a new exchange; the extensive check also asks the
     * socket whether its input and output are still open.
     */
    public synchronized boolean isHealthy(boolean doExtensiveChecks) {
        Socket s = this.socket;
        if (s == null || s.isClosed() || noNewExchanges || noNewStreams) {
            return false;
        }
        return !doExtensiveChecks || !(s.isInputShutdown() || s.isOutputShutdown());
    }

    public synchronized void preventNewExchanges() {
        this.noNewExchanges = true;
    }

    public static void recordConnectFailure(HttpClient client, Route route, IOException failure) {
        client.routeDatabase.markFailed(route);
    }

    // Throws a checked exception from a method that declares none.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
