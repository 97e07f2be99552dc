package unnamed;

import java.util.UUID;

/**
 * The answer to a push-command: when the peer received the command.
 */
public final class OnPushCommandIQ extends PushIQ {

    public static final ItemSerializer SERIALIZER = new ItemSerializer(UUID.fromString("b631879a-3631-41cf-b31f-b1c247aea911"), 1, OnPushCommandIQ.class, (byte) 4);

    public final long receivedTimestamp;

    public OnPushCommandIQ(PushIQ iq, long receivedTimestamp) {
        super(iq);
        this.receivedTimestamp = receivedTimestamp;
    }
}
