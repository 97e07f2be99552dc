package unnamed;

import java.util.UUID;

/**
 * Answers the leave of a group member sent to its peer (kind 5): offline, the operation is sent
 * again later; any other result completes it.
 */
public final class LeaveGroupCallback implements RequestResultCallback {

    public final GroupContext group;
    public final GroupMemberRemoveOperation operation;
    public final UUID groupTwincodeId;
    public final UUID memberTwincodeId;
    public final MemberConversation owner;
    public final byte kind;

    public LeaveGroupCallback(GroupContext group, GroupMemberRemoveOperation operation, UUID groupTwincodeId, UUID memberTwincodeId, MemberConversation owner, byte kind) {
        this.group = group;
        this.operation = operation;
        this.groupTwincodeId = groupTwincodeId;
        this.memberTwincodeId = memberTwincodeId;
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onResult(ErrorCode errorCode, Object result) {
        if (errorCode == ErrorCode.EVROREN_OFFLINE) {
            this.operation.sentTime = -1L;
        } else {
            ((RequestScheduler) this.group.scheduler).complete(this.owner, this.operation);
        }
    }
}
