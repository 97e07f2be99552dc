package unnamed;

import java.util.List;
import java.util.UUID;

/** A request that a peer invoked on one of our twincodes: who sent it, through which peer, and its attributes and payload. */
public final class InvocationRequest {
    public final long id;
    public final UUID senderId;
    public final PeerType peerType;
    public final EncodedBlock extra;
    public final List<AttributeNameValue> attributes;
    public final byte[] payload;
    public final int version;

    public InvocationRequest(long id, UUID senderId, PeerType peerType, EncodedBlock extra, List<AttributeNameValue> attributes, byte[] payload, int version) {
        this.id = id;
        this.senderId = senderId;
        this.peerType = peerType;
        this.extra = extra;
        this.attributes = attributes;
        this.payload = payload;
        this.version = version;
    }
}
