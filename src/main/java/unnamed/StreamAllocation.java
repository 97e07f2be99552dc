package unnamed;

import java.net.Socket;

/**
 * The connection a call holds, the one it is opening, and whether the call was canceled.
 */
public final class StreamAllocation {

    public final HttpClient clientConfig;

    public volatile boolean canceled;

    public StreamState connection;

    public StreamState pendingConnection;

    public StreamAllocation(HttpClient clientConfig) {
        this.clientConfig = clientConfig;
    }

    public void acquireConnection(StreamState state) {
        this.connection = state;
        state.allocations++;
    }

    /**
     * Lets go of the held connection. When no call holds it any more it goes idle; one that takes
     * no new exchanges leaves the pool and its socket is returned for closing.
     */
    public Socket releaseConnection() {
        StreamState released = this.connection;
        this.connection = null;
        released.allocations--;
        if (released.allocations > 0) {
            return null;
        }
        released.idleAtNanos = System.nanoTime();
        if (released.noNewExchanges) {
            clientConfig.connections.remove(released);
            return released.socket;
        }
        clientConfig.cleanupQueue.schedule(clientConfig.cleanupTask, 0L);
        return null;
    }
}
