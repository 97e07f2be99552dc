/*
 * Holds an entry id, a name and a list of child records, tied through the superclass to the codec
 * and to the packet it answers.
 */
package unnamed;

import java.util.List;
import java.util.UUID;

/**
 * A named entry and the records listed under it.
 */
public final class NamedEntryRecord extends BinaryPacketIQ {

    public final UUID entryId;
    public final String name;
    public final List children;

    public NamedEntryRecord(BaseCodec codec, BinaryPacketIQ packet, UUID entryId, String name, List children) {
        super(codec, packet);
        this.entryId = entryId;
        this.name = name;
        this.children = children;
    }
}
