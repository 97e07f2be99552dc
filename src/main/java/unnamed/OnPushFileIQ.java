package unnamed;

import java.util.UUID;

/**
 * The answer to a push-file: when the peer received the file's descriptor; its content goes next,
 * in chunks.
 */
public final class OnPushFileIQ extends PushIQ {

    public static final ItemSerializer SERIALIZER = new ItemSerializer(UUID.fromString("cf28b35c-c0e3-4a37-8804-87263cf40e3c"), 1, OnPushFileIQ.class, (byte) 4);

    public final long receivedTimestamp;

    public OnPushFileIQ(PushIQ iq, long receivedTimestamp) {
        super(iq);
        this.receivedTimestamp = receivedTimestamp;
    }
}
