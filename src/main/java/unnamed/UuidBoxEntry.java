/*
 * A packet carrying an index and three long values, tied to a fixed type UUID through the shared
 * TYPE codec.
 */
package unnamed;

import java.util.UUID;

public final class UuidBoxEntry extends BinaryPacketIQ {
    public static final UUID TYPE_UUID = UUID.fromString("af9e04d2-88c5-4054-8707-ad5f06ce9fc4");
    public static final RecordCodec TYPE = new RecordCodec(UuidBoxEntry.TYPE_UUID, 2, UuidBoxEntry.class, ((byte)7));

    public final int index;
    public final long timestamp;
    public final long duration;
    public final long offset;
    /** The time of the answer, under the name that the handlers read. */
    public final long time;

    public UuidBoxEntry(BaseCodec type, long requestId, int index, long timestamp, long duration, long offset) {
        super(type, requestId);
        this.index = index;
        this.timestamp = timestamp;
        this.duration = duration;
        this.offset = offset;
        // time always equals timestamp; the two fields are two names for one value.
        this.time = timestamp;
    }

    @Override
    public final void appendFields(StringBuilder sb) {
    }

    @Override
    public final String toString() {
        return "";
    }
}
