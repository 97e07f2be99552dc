package unnamed;

/**
 * Asks a member of a group to take in the member that an invitation names; the invitation is
 * kept with it.
 */
public final class AddMemberOperation extends PendingOperation {

    public volatile GroupInvitationDescriptor record;

    public AddMemberOperation(MemberConversation member, GroupInvitationDescriptor record) {
        super(SyncOperation.INVOKE_ADD_MEMBER, member, record);
        this.record = record;
    }

    /** The operation's row id. */
    public final long getId() {
        return this.sequenceNumber;
    }
}
