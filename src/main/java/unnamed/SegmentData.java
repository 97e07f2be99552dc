/*
 * Binary packet carrying one segment: a descriptor header, start and end offsets, a count, raw
 * payload bytes and flags. It has a fixed record type for its codec.
 */
package unnamed;

import java.util.UUID;

public final class SegmentData extends BinaryPacketIQ {
    public final DescriptorId header;
    public final long startOffset;
    public final long endOffset;
    public final int count;
    /**
     * The array is stored by reference, not copied.
     */
    public final byte[] payload;
    public final int flags;

    public SegmentData(BaseCodec codec, long requestId, DescriptorId header, long startOffset, long endOffset, int count, byte[] payload, int flags) {
        super(codec, requestId);
        this.header = header;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.count = count;
        this.payload = payload;
        this.flags = flags;
    }

    @Override
    public final void appendFields(StringBuilder builder) {
    }

    @Override
    public final String toString() {
        return "";
    }

    public static final UUID SEGMENT_ID = UUID.fromString("ae5192f5-f505-4211-84c5-76cb5bf9b147");

    /**
     * Describes this record type for the codec: the fixed SEGMENT_ID, version 2, this class and
     * kind 21.
     */
    public static final RecordCodec SEGMENT_TYPE = new RecordCodec(SEGMENT_ID, 2, SegmentData.class, (byte) 21);
}
