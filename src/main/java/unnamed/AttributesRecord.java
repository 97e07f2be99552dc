package unnamed;

import java.util.ArrayList;
import java.util.UUID;

/**
 * The attributes of a twincode at a given time, with an opaque payload and an optional name.
 */
public final class AttributesRecord extends BinaryPacketIQ {

    public final UUID twincodeId;
    public final long timestamp;
    public final ArrayList attributes;
    public final byte[] bytes;
    public final String name;

    public AttributesRecord(BaseCodec codec, BinaryPacketIQ packet, UUID twincodeId, long timestamp, ArrayList attributes, byte[] bytes, String name) {
        super(codec, packet);
        this.twincodeId = twincodeId;
        this.timestamp = timestamp;
        this.attributes = attributes;
        this.bytes = bytes;
        this.name = name;
    }
}
