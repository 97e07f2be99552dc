package x3;

import androidx.annotation.NonNull;

import java.util.UUID;

import org.evroren.evroren.PeerConnectionService;

/**
 * A push that announces a call: the peer connection it comes on and the kind of call.
 */
public final class NotificationRequest {
    private final UUID peerConnectionId;
    private final PeerConnectionService.CallType operation;

    public NotificationRequest(@NonNull UUID peerConnectionId, @NonNull PeerConnectionService.CallType operation) {
        this.peerConnectionId = peerConnectionId;
        this.operation = operation;
    }

    @NonNull
    public UUID getPeerConnectionId() {
        return peerConnectionId;
    }

    @NonNull
    public PeerConnectionService.CallType getOperation() {
        return operation;
    }
}
