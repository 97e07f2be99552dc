package unnamed;

import java.util.UUID;

/**
 * The answer to an update-descriptor-timestamp: when the peer set the date.
 */
public final class OnUpdateDescriptorTimestampIQ extends PushIQ {

    public static final ItemSerializer SERIALIZER = new ItemSerializer(UUID.fromString("2e656da4-e81d-4446-8759-bcba8dc2c51f"), 1, OnUpdateDescriptorTimestampIQ.class, (byte) 4);

    public final long receivedTimestamp;

    public OnUpdateDescriptorTimestampIQ(PushIQ iq, long receivedTimestamp) {
        super(iq);
        this.receivedTimestamp = receivedTimestamp;
    }
}
