package unnamed;

import java.util.UUID;

/**
 * A count that one twincode holds for a peer twincode.
 */
public final class CounterRecord extends BinaryPacketIQ {

    public final UUID twincodeId;
    public final UUID peerTwincodeId;
    public final int count;

    public CounterRecord(BaseCodec codec, long requestId, UUID twincodeId, UUID peerTwincodeId, int count) {
        super(codec, requestId);
        this.twincodeId = twincodeId;
        this.peerTwincodeId = peerTwincodeId;
        this.count = count;
    }
}
