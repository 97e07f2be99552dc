package unnamed;

import java.util.UUID;

/**
 * A named event of a given kind between a twincode and a peer twincode, with its time.
 */
public final class DetailedRecord extends BinaryPacketIQ {

    public final UUID twincodeId;
    public final long timestamp;
    public final int kind;
    public final String name;
    public final UUID peerTwincodeId;

    public DetailedRecord(BaseCodec codec, long requestId, UUID twincodeId, long timestamp, int kind, String name, UUID peerTwincodeId) {
        super(codec, requestId);
        this.twincodeId = twincodeId;
        this.timestamp = timestamp;
        this.kind = kind;
        this.name = name;
        this.peerTwincodeId = peerTwincodeId;
    }
}
