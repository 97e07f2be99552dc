package unnamed;

import java.util.UUID;

/**
 * A name, and the twincode it belongs to when the record names one.
 */
public final class NamedRecord extends BinaryPacketIQ {

    public final String name;
    public final UUID twincodeId;

    public NamedRecord(long requestId, BaseCodec codec, String name, UUID twincodeId) {
        super(codec, requestId);
        this.name = name;
        this.twincodeId = twincodeId;
    }

    public NamedRecord(BaseCodec codec, long requestId, String name) {
        this(requestId, codec, name, null);
    }
}
