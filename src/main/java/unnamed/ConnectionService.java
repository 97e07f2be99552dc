package unnamed;

import java.util.HashMap;

/**
 * The engine service that opens connections to peers through their twincodes, and keeps the
 * connections whose request is still pending.
 */
public abstract class ConnectionService extends ActionHandler {

    public final PendingConnections pendingConnections = new PendingConnections();

    protected ConnectionService(AbstractEvrorenImpl evroren, ServiceConfig transport) {
        super(evroren, transport);
    }

    /**
     * Asks the peer of the connection for what the flags name; the callback gets the answer.
     */
    public abstract void request(int flags, Connection2 connection, RequestResultCallback callback);

    /**
     * Opens the connection for the request; the callback gets the connection once it is up.
     */
    public abstract void requestConnection(long requestId, Connection2 connection, RequestResultCallback callback);

    /**
     * The connections waiting for a request: a null request takes the connection out.
     */
    public static final class PendingConnections {

        private final HashMap<Connection2, Object> requests = new HashMap<>();

        public synchronized void update(Connection2 connection, Object request) {
            if (connection == null) {
                return;
            }
            if (request == null) {
                requests.remove(connection);
            } else {
                requests.put(connection, request);
            }
        }
    }
}
