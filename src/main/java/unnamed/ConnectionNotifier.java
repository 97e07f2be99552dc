package unnamed;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The engine's peer connections by id; tells a peer why its request can't go on.
 */
public final class ConnectionNotifier {

    public final ConcurrentHashMap<UUID, PeerConnectionHolder> peerConnections = new ConcurrentHashMap<>();

    /**
     * Ends the peer connection with the code as its reason, and the peer is told.
     */
    public void sendErrorCode(UUID connectionId, ResultCode resultCode) {
        PeerConnectionHolder holder = peerConnections.remove(connectionId);
        if (holder != null) {
            holder.terminate(resultCode, true);
        }
    }
}
