/*
 * Push IQ message for the on-push-geolocation operation that adds a single long,
 * receivedTimestamp, to the inherited IQ fields. PROVIDER registers the class for serialization
 * under the shared schema id at version 1. toString prints a header line, then the inherited
 * fields, then this timestamp on its own line.
 */
package unnamed;

public final class OnPushGeolocationIQ extends PushIQ {
    public static final ItemSerializer PROVIDER = new ItemSerializer(SchemaConstants.schemaId, 1, OnPushGeolocationIQ.class, (byte) 4);
    public final long receivedTimestamp;

    public OnPushGeolocationIQ(String from, String to, String id, long requestId, int majorVersion, int minorVersion, long receivedTimestamp) {
        super(from, to, id, requestId, "on-push-geolocation", majorVersion, minorVersion);

        this.receivedTimestamp = receivedTimestamp;
    }

    @Override
    public final void appendFields(StringBuilder target) {

        super.appendFields(target);

        // Runs after super.appendFields, so the timestamp is always the last field printed.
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
     * Copy variant: the common IQ fields come from an existing PushIQ and only the timestamp is
     * new.
     */
    public OnPushGeolocationIQ(PushIQ pushIQ, long receivedTimestamp) {
        super(pushIQ);

        this.receivedTimestamp = receivedTimestamp;
    }

}
