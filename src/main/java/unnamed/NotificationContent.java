/*
 * Immutable notification payload made of a session id, an inbound twincode id, a priority string
 * and an operation string. It also holds a static codec keyed by a fixed UUID and a multi-line
 * toString.
 */
package unnamed;

import java.util.UUID;

public final class NotificationContent {
    public static final BaseCodec SERIALIZER;
    public static final UUID SERIALIZER_ID;
    public final String operation;
    public final String priority;
    public final UUID sessionId;
    public final UUID twincodeInboundId;

    public NotificationContent(UUID sessionId, UUID twincodeInboundId, String priority, String operation) {
        this.sessionId = sessionId;
        this.twincodeInboundId = twincodeInboundId;
        this.priority = priority;
        this.operation = operation;
    }

    public NotificationContent(String operation) {
        // Short form: both ids become UuidConstants.NOT_DEFINED and the priority is fixed to
        // "low".
        this.sessionId = UuidConstants.NOT_DEFINED;
        this.twincodeInboundId = UuidConstants.NOT_DEFINED;
        this.priority = "low";
        this.operation = operation;
    }

    static {
        // Must be assigned before SERIALIZER, whose constructor receives it; a blank final cannot
        // be read before it is assigned.
        SERIALIZER_ID = UUID.fromString("946fb7cd-f8d2-46a8-a1d2-6d9f3aa0accd");
        SERIALIZER = new BaseCodec(SERIALIZER_ID, 1, NotificationContent.class, (byte)7);
    }

    @Override
    public final String toString() {
        // The output is a header line followed by one " name=value" line per field, each ending in
        // a newline, including the last.
        StringBuilder builder = new StringBuilder();
        builder.append("NotificationContent:");
        builder.append("\n");
        builder.append(" sessionId=");
        builder.append(this.sessionId);
        builder.append("\n");
        builder.append(" twincodeInboundId=");
        builder.append(this.twincodeInboundId);
        builder.append("\n");
        builder.append(" priority=");
        builder.append(this.priority);
        builder.append("\n");
        builder.append(" operation=");
        builder.append(this.operation);
        builder.append("\n");
        return builder.toString();
    }
}
