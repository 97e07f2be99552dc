package unnamed;

import java.util.ArrayList;

/**
 * A packet answering a request: the time it was done, the attributes that go with it and an
 * opaque payload.
 */
public class DeleteIQ extends BinaryPacketIQ {

    public final long timestamp;
    public final ArrayList attributes;
    public final byte[] payload;

    public DeleteIQ(BaseCodec codec, BinaryPacketIQ packet, long timestamp, ArrayList attributes, byte[] payload) {
        super(codec, packet);
        this.timestamp = timestamp;
        this.attributes = attributes;
        this.payload = payload;
    }

    @Override
    public void appendFields(StringBuilder sb) {
        super.appendFields(sb);
        sb.append(" timestamp=");
        sb.append(timestamp);
        sb.append(" attributes=");
        sb.append(attributes);
    }

    public void appendTo(StringBuilder sb) {
        appendFields(sb);
    }
}
