package unnamed;

import java.util.UUID;

/**
 * The answer to a group request (on-invite-group, on-update-group-member, on-leave-group,
 * on-revoke-invite-group): the id of the request it answers and when the peer took it.
 */
public final class OnGroupIQ extends PushIQ {

    public static final ItemSerializer SERIALIZER = new ItemSerializer(UUID.fromString("4be6e548-5234-42a0-bf3d-89360eed98f7"), 1, OnGroupIQ.class, (byte) 4);

    public final long receivedTimestamp;
    /** The id of the request that it answers. */
    public final long targetId;

    public OnGroupIQ(PushIQ iq, long receivedTimestamp) {
        super(iq);
        this.receivedTimestamp = receivedTimestamp;
        this.targetId = this.requestId;
    }
}
