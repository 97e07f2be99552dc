package unnamed;

/**
 * Puts the group of an accepted invitation into a space: the group is loaded by its id, takes
 * the space, and the observers hear of it under the request id.
 */
public final class GroupSpaceTask implements Runnable {

    public final TwinmeContext twinmeContext;
    public final long requestId;
    public final Space space;
    public final ConversationItem2 invitation;

    public GroupSpaceTask(TwinmeContext twinmeContext, long requestId, Space space, ConversationItem2 invitation) {
        this.twinmeContext = twinmeContext;
        this.requestId = requestId;
        this.space = space;
        this.invitation = invitation;
    }

    @Override
    public void run() {
        this.twinmeContext.getGroup(this.invitation.groupId, (errorCode, object) -> {
            if (errorCode != ErrorCode.SUCCESS || !(object instanceof Group)) {
                this.twinmeContext.fireOnError(this.requestId, errorCode == ErrorCode.SUCCESS ? ErrorCode.ITEM_NOT_FOUND : errorCode, null);
                return;
            }
            Group group = (Group) object;
            synchronized (group) {
                group.space = this.space;
            }
            this.twinmeContext.onUpdateGroup(this.requestId, group);
        });
    }
}
