package unnamed;

/**
 * A value of a numbered type at a given time.
 */
public final class IndexedRecord extends BinaryPacketIQ {

    public final int type;
    public final long value;
    public final long timestamp;

    public IndexedRecord(int type, long requestId, long value, long timestamp, BaseCodec codec) {
        super(codec, requestId);
        this.type = type;
        this.value = value;
        this.timestamp = timestamp;
    }
}
