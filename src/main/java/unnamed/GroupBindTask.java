package unnamed;

/**
 * The admin of a group we joined registered us: the group is bound to the admin's twincode and
 * saved, then the permissions that came with the registration are given to the admin and to our
 * members of the group conversation. Bits of state: 1 save asked for, 2 saved, 4 permissions set.
 */
public final class GroupBindTask extends StepJob {
    public int state;
    public ConversationRegisterInvocation invocation;
    public final ContactInfo group;
    public final Connection2 adminTwincodeOutbound;
    public final long adminPermissions;
    public final long memberPermissions;

    public GroupBindTask(TwinmeContext twinmeContext, ConversationRegisterInvocation invocation, ContactInfo group) {
        super(0L, twinmeContext, "GroupBindTask");
        this.invocation = invocation;
        this.group = group;
        this.adminTwincodeOutbound = invocation.twincodeOutbound;
        this.adminPermissions = invocation.adminPermissions;
        this.memberPermissions = invocation.memberPermissions;
    }

    @Override
    public final void clearStaleFlags() {
        // A save cut off by a restart is asked for again.
        if (started && (state & 1) != 0 && (state & 2) == 0) {
            state &= ~1;
        }
        super.clearStaleFlags();
    }

    @Override
    public final void onOperation() {
        if (finished) {
            return;
        }
        // Without the admin's twincode there is nothing to bind to: only the permissions change.
        if (adminTwincodeOutbound != null) {
            if ((state & 1) == 0) {
                state |= 1;
                synchronized (group) {
                    group.peerTwincode = (ContactRef) adminTwincodeOutbound;
                }
                twinmeContext.evroren.repositoryService.updateObject(group, (errorCode, result) -> {
                    if (errorCode != ErrorCode.SUCCESS) {
                        onError(1, errorCode, null);
                        return;
                    }
                    state |= 2;
                    onOperation();
                });
                return;
            }
            if ((state & 2) == 0) {
                return;
            }
        }
        if ((state & 4) == 0) {
            state |= 4;
            ConversationServiceImpl conversationService = twinmeContext.evroren.conversationService;
            if (conversationService.serviceOn) {
                GroupContext groupContext = conversationService.groupContext;
                ConversationEvent conversation = groupContext.store.findConversation(group);
                if (conversation instanceof GroupDescriptor) {
                    GroupDescriptor groupDescriptor = (GroupDescriptor) conversation;
                    groupContext.updateGroup(groupDescriptor, null, memberPermissions, null, false, false, null, null);
                    // The admin's member is set after ours, which the update above gave to every member.
                    if (adminTwincodeOutbound != null) {
                        MemberConversation admin = groupDescriptor.getMember(adminTwincodeOutbound.id);
                        if (admin != null) {
                            admin.permissions = adminPermissions;
                        }
                    }
                }
            }
        }
        twinmeContext.updateGroup(requestId, group);
        stop();
    }

    @Override
    public final void stop() {
        // The registration is answered once, whatever happened before.
        if (invocation != null) {
            twinmeContext.acknowledgeInvocation(invocation.id, ErrorCode.SUCCESS);
            invocation = null;
        }
        super.stop();
    }
}
