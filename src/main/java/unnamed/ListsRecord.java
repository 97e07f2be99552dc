package unnamed;

import java.util.List;
import java.util.UUID;

/**
 * At a given time, a list of ids and a list of tagged entries; either may be null.
 */
public final class ListsRecord extends BinaryPacketIQ {

    public final long timestamp;
    public final List<UUID> ids;
    public final List<TaggedListEntry> entries;

    public ListsRecord(BaseCodec codec, BinaryPacketIQ packet, long timestamp, List<UUID> ids, List<TaggedListEntry> entries) {
        super(codec, packet);
        this.timestamp = timestamp;
        this.ids = ids;
        this.entries = entries;
    }
}
