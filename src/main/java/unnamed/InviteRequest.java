/*
 * Carries a request to invite a call transfer's target as a binary IQ packet. The base class holds
 * the codec type and request id. This class adds the transfer, twincode and peer connection ids, a
 * mode and flags, all fixed when the packet is built.
 */
package unnamed;

import java.util.UUID;

/**
 * Asks a peer of a call being transferred to invite the transfer's target into the call.
 */
public final class InviteRequest extends BinaryPacketIQ {

    public final UUID transferId;
    public final UUID twincodeId;
    public final UUID peerConnectionId;
    public final int mode;
    public final int flags;

    public InviteRequest(BaseCodec type, long requestId, UUID transferId, UUID twincodeId, UUID peerConnectionId, int mode, int flags) {
        super(type, requestId);
        this.transferId = transferId;
        this.twincodeId = twincodeId;
        this.peerConnectionId = peerConnectionId;
        this.mode = mode;
        this.flags = flags;
    }

    @Override
    public void appendFields(StringBuilder sb) {
        super.appendFields(sb);
        // The three ids go after whatever the base class writes, each as a space, its name and an
        // equals sign.
        sb.append(" transferId=").append(transferId);
        sb.append(" twincodeId=").append(twincodeId);
        sb.append(" peerConnectionId=").append(peerConnectionId);
    }
}
