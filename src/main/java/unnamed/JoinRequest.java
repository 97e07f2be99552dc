package unnamed;

import java.util.UUID;

/**
 * Asks the signaling server to join a transferred call: the transfer's token and id.
 */
public final class JoinRequest extends BinaryPacketIQ {
    public final String transferToken;
    public final UUID transferId;

    public JoinRequest(long requestId, BaseCodec type, String transferToken, UUID transferId) {
        super(type, requestId);
        this.transferToken = transferToken;
        this.transferId = transferId;
    }
}
