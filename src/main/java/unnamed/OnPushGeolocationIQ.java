package unnamed;

/**
 * Push IQ sent as "on-push-geolocation"; PROVIDER binds this class to SchemaConstants.schemaId for
 * serialization.
 */
public final class OnPushGeolocationIQ extends PushIQ {
    public static final ItemSerializer PROVIDER = new ItemSerializer(SchemaConstants.schemaId, 1, OnPushGeolocationIQ.class, (byte) 4);
    public final long receivedTimestamp;

    public OnPushGeolocationIQ(String to, String from, String prevGen, long curGen, int nextGen, int maxLen, long msgId) {
        super(to, from, prevGen, curGen, "on-push-geolocation", nextGen, maxLen);

        // The msgId argument is stored as receivedTimestamp.
        this.receivedTimestamp = msgId;
    }

    @Override
    public final void appendFields(StringBuilder target) {

        super.appendFields(target);

        target.append(" receivedTimestamp=");
        target.append(this.receivedTimestamp);
        target.append("\n");
    }

    @Override
    public final String toString() {

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("OnPushGeolocationIQ\n");
        appendFields(stringBuilder);

        return stringBuilder.toString();
    }

    /**
     * Copies an existing PushIQ through super and only adds receivedTimestamp.
     */
    public OnPushGeolocationIQ(PushIQ pushIQ, long msgId) {
        super(pushIQ);

        this.receivedTimestamp = msgId;
    }

}
