package unnamed;

import java.util.List;
import java.util.UUID;

/**
 * The members of a group in a session, each with its key and signature.
 */
public final class GroupRecord extends SessionEvent {

    public final UUID groupId;
    public final List members;

    public GroupRecord(BaseCodec codec, long requestId, UUID sessionId, UUID groupId, List members) {
        super(codec, requestId, sessionId);
        this.groupId = groupId;
        this.members = members;
    }
}
