package unnamed;

import java.util.UUID;

/**
 * A count reported for one twincode.
 */
public final class CountRecord extends BinaryPacketIQ {

    public final UUID twincodeId;
    public final int count;

    public CountRecord(BaseCodec codec, long requestId, UUID twincodeId, int count) {
        super(codec, requestId);
        this.twincodeId = twincodeId;
        this.count = count;
    }
}
