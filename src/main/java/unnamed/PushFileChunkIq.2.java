package unnamed;

public final class PushFileChunkIq extends PushIQ {

    public static final ItemSerializer PROVIDER;

    static {
        // Built once when the class loads and shared by every instance of this IQ.
        PROVIDER = new ItemSerializer(UuidBoxEntry.TYPE_UUID, 1, PushFileChunkIq.class, (byte) 1);
    }

    public final long receivedTimestamp;

    public final long nextChunkStart;

    public PushFileChunkIq(String toJid, String fromJid, String id, long dropTimestamp, int version, int timestamp, long receivedTimestamp, long nextChunkStart) {
        // Every instance carries the fixed operation name "on-push-file-chunk".
        super(toJid, fromJid, id, dropTimestamp, "on-push-file-chunk", version, timestamp);
        this.receivedTimestamp = receivedTimestamp;
        this.nextChunkStart = nextChunkStart;
    }

    @Override
    public final void appendTo(StringBuilder builder) {
        super.appendTo(builder);
        builder.append(" receivedTimestamp=");
        // The strings passed here end the receivedTimestamp line and start the next field. The
        // intended text is one field per line, such as " receivedTimestamp=5\n
        // nextChunkStart=1024\n".
        CommonUtils.appendLongAndStrings(builder, this.receivedTimestamp, "\n", " nextChunkStart=");
        builder.append(this.nextChunkStart);
        builder.append("\n");
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("OnPushFileChunkIQ\n");
        appendTo(sb);
        return sb.toString();
    }

    /**
     * Copies the header fields from an existing PushIQ and adds only the two chunk values.
     */
    public PushFileChunkIq(PushIQ pushIQ, long receivedTimestamp, long nextChunkStart) {
        super(pushIQ);
        this.receivedTimestamp = receivedTimestamp;
        this.nextChunkStart = nextChunkStart;
    }
}
