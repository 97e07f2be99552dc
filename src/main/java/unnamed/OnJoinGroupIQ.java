package unnamed;

import java.util.UUID;

/**
 * The answer to a join-group: when the peer took our joining.
 */
public final class OnJoinGroupIQ extends PushIQ {

    public static final ItemSerializer SERIALIZER = new ItemSerializer(UUID.fromString("1232346e-32b4-400a-b4c8-3420393569ca"), 1, OnJoinGroupIQ.class, (byte) 4);

    public final long receivedTimestamp;

    public OnJoinGroupIQ(PushIQ iq, long receivedTimestamp) {
        super(iq);
        this.receivedTimestamp = receivedTimestamp;
    }
}
