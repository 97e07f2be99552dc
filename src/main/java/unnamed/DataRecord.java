package unnamed;

import java.util.List;
import java.util.UUID;

/**
 * A kind and, when a uuid is present, the entry it names: its time span, payload, data, label, tag and entries.
 */
public final class DataRecord extends BinaryPacketIQ {

    public final int kind;
    public final UUID uuid;
    public final long startTime;
    public final long endTime;
    public final BinaryOrText payload;
    public final byte[] data;
    public final String label;
    public final String tag;
    public final List entries;

    public DataRecord(BaseCodec codec, long requestId, int kind, UUID uuid, long endTime, BinaryOrText payload,
                      byte[] data, long startTime, String label, String tag, List entries) {
        super(codec, requestId);
        this.kind = kind;
        this.uuid = uuid;
        this.startTime = startTime;
        this.endTime = endTime;
        this.payload = payload;
        this.data = data;
        this.label = label;
        this.tag = tag;
        this.entries = entries;
    }
}
