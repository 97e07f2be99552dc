package unnamed;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

/**
 * What the HTTP calls of a client share: the time-out, the pool of open connections and its
 * cleanup, and the routes that failed.
 */
public final class HttpClient {

    public static final long KEEP_ALIVE_NANOS = TimeUnit.MINUTES.toNanos(5);

    public final int timeoutMillis;

    // Runs the client's asynchronous calls: at most 64 at once and 5 per host.
    public final LoadState dispatcher = new LoadState((byte) 0);

    public final ConcurrentLinkedQueue<StreamState> connections = new ConcurrentLinkedQueue<>();

    public final TaskQueue cleanupQueue = TaskRunner.instance.newQueue();

    public final TaskHandle cleanupTask = new TaskHandle(this);

    public final RouteDatabase routeDatabase = new RouteDatabase();

    public HttpClient(HttpClientBuilder builder) {
        this.timeoutMillis = (int) builder.timeoutMillis;
    }

    /**
     * Gives the call a pooled connection to the same host and port that no call holds and that
     * takes new exchanges. The routes matter only to HTTP/2 coalescing, which this pool doesn't do.
     */
    public boolean acquirePooledConnection(Address address, StreamAllocation allocation, List routes, boolean requireMultiplexed) {
        for (StreamState connection : connections) {
            synchronized (connection) {
                if (requireMultiplexed && connection.multiplexer == null) {
                    continue;
                }
                ConfigEntry url = connection.route.address.url;
                if (connection.noNewExchanges || connection.allocations > 0
                        || url.port != address.url.port || !url.host.equals(address.url.host)) {
                    continue;
                }
                allocation.acquireConnection(connection);
                return true;
            }
        }
        return false;
    }

    /**
     * Closes the connections idle for longer than the keep-alive; returns the nanoseconds until
     * the next one expires, or -1 when none is idle.
     */
    public long cleanup(long now) {
        long next = -1L;
        for (StreamState connection : connections) {
            synchronized (connection) {
                if (connection.allocations > 0) {
                    continue;
                }
                long idle = now - connection.idleAtNanos;
                if (idle >= KEEP_ALIVE_NANOS) {
                    connection.noNewExchanges = true;
                    connections.remove(connection);
                    ParseUtil.closeQuietly(connection.socket);
                } else if (next == -1L || KEEP_ALIVE_NANOS - idle < next) {
                    next = KEEP_ALIVE_NANOS - idle;
                }
            }
        }
        return next;
    }
}
