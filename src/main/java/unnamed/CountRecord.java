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

    // A count of one kind (kept as its ordinal plus one): how many were taken out of the total.
    public int kind;
    public int pop;
    public int total;

    public CountRecord(BaseCodec codec, long requestId, int kind, int pop, int total) {
        super(codec, requestId);
        this.twincodeId = null;
        this.count = total;
        this.kind = kind;
        this.pop = pop;
        this.total = total;
    }
}
