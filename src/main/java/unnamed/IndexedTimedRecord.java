package unnamed;

/**
 * A value at a given time, of a numbered type.
 */
public final class IndexedTimedRecord extends BinaryPacketIQ {

    public final int type;
    public final long value;
    public final long timestamp;

    public IndexedTimedRecord(int type, long requestId, long value, long timestamp, BaseCodec codec) {
        super(codec, requestId);
        this.type = type;
        this.value = value;
        this.timestamp = timestamp;
    }
}
