package unnamed;

/**
 * A metered amount of kreds taken at a time, with its source and a note.
 */
public final class MeterEvent extends BinaryPacketIQ {

    public final long timestamp;
    public final KredAmount amount;
    public final String source;
    public final String note;

    // The note, the amount and the time under the names that the key store fetch reads.
    public final String key;
    public final KredAmount options;
    public final long value;

    public MeterEvent(BaseCodec codec, long requestId, long timestamp, KredAmount amount, String source, String note) {

        super(codec, requestId);

        this.timestamp = timestamp;
        this.amount = amount;
        this.source = source;
        this.note = note;
        this.key = note;
        this.options = amount;
        this.value = timestamp;
    }

    @Override
    public void appendFields(StringBuilder stringBuilder) {

        super.appendFields(stringBuilder);
        stringBuilder.append(" timestamp=");
        stringBuilder.append(timestamp);
        stringBuilder.append(" amount=");
        stringBuilder.append(amount);
        stringBuilder.append(" source=");
        stringBuilder.append(source);
    }

    @Override
    public String toString() {

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("MeterEvent[");
        appendFields(stringBuilder);
        stringBuilder.append("]");
        return stringBuilder.toString();
    }
}
