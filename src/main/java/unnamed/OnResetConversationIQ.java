package unnamed;

import java.util.UUID;

/**
 * The answer to a reset-conversation: when the peer cleared its copy of the conversation.
 */
public final class OnResetConversationIQ extends PushIQ {

    public static final ItemSerializer SERIALIZER = new ItemSerializer(UUID.fromString("78707314-e36b-4f82-b90d-9355d101a2f8"), 1, OnResetConversationIQ.class, (byte) 4);

    public final long receivedTimestamp;

    public OnResetConversationIQ(PushIQ iq, long receivedTimestamp) {
        super(iq);
        this.receivedTimestamp = receivedTimestamp;
    }
}
