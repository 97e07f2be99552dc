/*
 * A push IQ that adds the time it was received to the fields of PushIQ. SERIALIZER binds the class
 * to SchemeIds.SCHEME_UUID. The second constructor copies an existing PushIQ and attaches only the
 * timestamp.
 */
package unnamed;

public final class OnPushTwincodeIQ extends PushIQ {
    public static final ItemSerializer SERIALIZER = new ItemSerializer(SchemeIds.SCHEME_UUID, 1, OnPushTwincodeIQ.class, (byte) 4);
    public final long receivedTimestamp;

    public OnPushTwincodeIQ(String from, String to, String id, long requestId, int majorVersion, int minorVersion, long receivedTimestamp) {
        // The first constructor fixes the operation name to on-push-twincode.
        super(from, to, id, requestId, "on-push-twincode", majorVersion, minorVersion);

        this.receivedTimestamp = receivedTimestamp;
    }

    public OnPushTwincodeIQ(PushIQ source, long receivedTimestamp) {
        super(source);

        this.receivedTimestamp = receivedTimestamp;
    }

    @Override
    public final void appendFields(StringBuilder stringBuilder) {
        // Parent fields come first, then receivedTimestamp on its own line. toString puts the
        // class name before all of them.
        super.appendFields(stringBuilder);
        stringBuilder.append(" receivedTimestamp=");
        stringBuilder.append(receivedTimestamp);
        stringBuilder.append("\n");
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("OnPushTwincodeIQ\n");
        appendFields(stringBuilder);

        return stringBuilder.toString();
    }
}
