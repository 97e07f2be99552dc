/*
 * Describes the on-push-object IQ, which adds a received timestamp to the fields kept by its
 * PushIQ base. Two static ItemSerializer instances for this class share the service id but get
 * different numeric arguments and tag bytes. toString prints the class name, then the base fields,
 * then the timestamp line.
 */
package unnamed;

import java.util.UUID;

public final class OnPushObjectIQ extends PushIQ {
    public static final ItemSerializer DESERIALIZER;

    public static final ItemSerializer SERIALIZER;

    static {
        UUID uuid = AppConstants.serviceId;
        SERIALIZER = new ItemSerializer(uuid, 2, OnPushObjectIQ.class, (byte) 4);
        DESERIALIZER = new ItemSerializer(uuid, 1, OnPushObjectIQ.class, (byte) 5);
    }

    public final long receivedTimestamp;

    public OnPushObjectIQ(String from, String to, String id, long requestId, int majorVersion, int minorVersion, long receivedTimestamp) {
        // Major version 1 uses the namespaced action name; any other major version, such as 2,
        // uses the bare name.
        super(from, to, id, requestId, majorVersion == 1 ? "evroren:conversation:on-push-object" : "on-push-object", majorVersion, minorVersion);
        this.receivedTimestamp = receivedTimestamp;
    }

    @Override
    public final void appendFields(StringBuilder sb) {
        // Base fields are written first, so the receivedTimestamp line always comes after them and
        // ends with a newline.
        super.appendFields(sb);
        sb.append(" receivedTimestamp=");
        sb.append(this.receivedTimestamp);
        sb.append("\n");
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("OnPushObjectIQ\n");
        appendFields(sb);
        return sb.toString();
    }

    /**
     * Copies the base fields from an existing PushIQ and attaches the received timestamp.
     */
    public OnPushObjectIQ(PushIQ iq, long receivedTimestamp) {
        super(iq);
        this.receivedTimestamp = receivedTimestamp;
    }

}
