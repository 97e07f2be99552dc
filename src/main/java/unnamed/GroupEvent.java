package unnamed;

import java.util.UUID;

/**
 * A change of a group member, with the group version.
 */
public final class GroupEvent extends BinaryPacketIQ {

    public final UUID groupId;
    public final UUID memberId;
    public final long version;

    public GroupEvent(BaseCodec codec, long requestId, UUID groupId, UUID memberId, long version) {
        super(codec, requestId);
        this.groupId = groupId;
        this.memberId = memberId;
        this.version = version;
    }

    /** The event of a group that we joined: no member changed yet. */
    public static final GroupEvent NEW_GROUP_JOINED = new GroupEvent(null, 0L, null, null, 0L);
}
