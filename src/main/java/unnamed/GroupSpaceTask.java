package unnamed;

/**
 * Joins the group of an accepted invitation into a space: the conversation service joins it and
 * keeps it in the space, and its listeners hear of it under the request id.
 */
public final class GroupSpaceTask implements Runnable {

    public final TwinmeContext twinmeContext;
    public final long requestId;
    public final Space space;
    public final GroupInvitationDescriptor invitation;
    /** The profile that we join with. */
    public Profile profile;

    public GroupSpaceTask(TwinmeContext twinmeContext, long requestId, Space space, GroupInvitationDescriptor invitation) {
        this.twinmeContext = twinmeContext;
        this.requestId = requestId;
        this.space = space;
        this.invitation = invitation;
    }

    @Override
    public void run() {
        ErrorCode errorCode = this.twinmeContext.evroren.conversationService.joinGroup(this.requestId, this.invitation.id, this.space, this.profile);
        if (errorCode != ErrorCode.SUCCESS) {
            this.twinmeContext.fireOnError(this.requestId, errorCode, null);
        }
    }
}
