/*
 * Runs a group subscription as a resumable job: each step is recorded as a bit in stepFlags, and
 * onOperation is run again until the job stops. It first looks up the member by twincode when one
 * is given. It then applies the group's member permissions to that member's group conversation and
 * picks up the admin twincode. Next it sends a registered event carrying any admin attributes, and
 * finally reports the member and stops.
 */
package unnamed;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

public final class GroupSubscribeTask extends StepJob {
    /**
     * Never assigned in this class; while null, the permission update and the member report are
     * both skipped.
     */
    public ContactInfo member;
    public UUID adminTwincodeId;
    public final UUID groupTwincodeId;
    /**
     * Set to -1, meaning all bits set, whenever an admin twincode is found.
     */
    public long adminPermissions;
    public final PeerInfo groupInfo;

    public GroupSubscribeTask(final TwinmeContext serviceContext, final GroupSubscribeInvocation groupSubscribeInvocation, final PeerInfo groupInfo) {
        super(0L, serviceContext, "GroupSubscribeExecutor");
        this.groupTwincodeId = groupSubscribeInvocation.id;
        this.groupInfo = groupInfo;
    }

    @Override
    public final void onOnline() {
        if (this.restarted) {
            this.restarted = false;
            // Send the registration again when it was started but not acknowledged
            if ((this.stepFlags & 0x40) != 0x0 && (this.stepFlags & 0x80) == 0x0) {
                this.stepFlags &= 0xFFFFFFBF;
            }
        }
        super.onOnline();
    }

    @Override
    public final void onOperation() {
        final ErrorCode success = ErrorCode.SUCCESS;
        if (this.stopped) {
            return;
        }
        // Bit 0x1 marks the lookup as requested. Until bit 0x2 is set outside this method, each
        // run returns here and waits to be called again.
        if (this.groupInfo.memberTwincodeId != null) {
            if ((this.stepFlags & 0x1) == 0x0) {
                this.stepFlags |= 0x1;
                this.twinmeContext.findMember(this.groupInfo.memberTwincodeId, new ResultCallbackAdapter(this, (byte)0));
                return;
            }
            if ((this.stepFlags & 0x2) == 0x0) {
                return;
            }
        }
        if (this.member != null) {
            if ((this.stepFlags & 0x4) == 0x0) {
                // Sets bits 0x4 and 0x8 together before doing the work, so a repeated onOperation
                // never applies the permissions twice.
                this.stepFlags |= 0xC;
                this.startOperation(4);
                final ConversationServiceImpl conversationService = this.twinmeContext.evroren.conversationService;
                final ContactInfo member = this.member;
                final long memberPermissions = this.groupInfo.memberPermissions;
                ErrorCode errorCode;
                // A stopped service gives SERVICE_UNAVAILABLE, and a conversation that is not a
                // group descriptor gives ITEM_NOT_FOUND; both skip the admin lookup below.
                if (!conversationService.serviceOn) {
                    errorCode = ErrorCode.SERVICE_UNAVAILABLE;
                } else {
                    final GroupContext groupContext = conversationService.groupContext;
                    final ConversationEvent conversation = groupContext.store.findConversation(member);
                    if (!(conversation instanceof GroupDescriptor)) {
                        errorCode = ErrorCode.ITEM_NOT_FOUND;
                    } else {
                        final GroupDescriptor groupDescriptor = (GroupDescriptor)conversation;
                        final int result = groupContext.updateGroup(groupDescriptor, null, memberPermissions, null, false, false, null, null);
                        // CHANGED notifies every listener on the group executor; REFUSED becomes
                        // BAD_REQUEST; any other result counts as success.
                        if (result == GroupContext.CHANGED) {
                            for (final EventListenerAdapter eventListenerAdapter : ((ConversationServiceImpl) groupContext.service).listeners) {
                                ((ExecutorService)groupContext.executor).execute(new GroupRenameTask(eventListenerAdapter, groupDescriptor, (byte)12));
                            }
                        }
                        errorCode = success;
                        if (result == GroupContext.REFUSED) {
                            errorCode = ErrorCode.BAD_REQUEST;
                        }
                    }
                }
                // Only a successful update records the admin twincode. On any error, registration
                // is still sent, but without admin attributes.
                if (errorCode == success) {
                    final ConversationEvent adminConversation = conversationService.groupContext.store.findConversation(this.member);
                    if (adminConversation != null) {
                        this.adminTwincodeId = adminConversation.getTwincodeId();
                        this.adminPermissions = -1L;
                    }
                }
            }
        }
        if ((this.stepFlags & 0x40) == 0x0) {
            this.stepFlags |= 0x40;
            this.twinmeContext.assertion(EngineAssertPoint.NULL_RESULT, null, 163);
            final ArrayList<StringAttribute> list = new ArrayList<StringAttribute>();
            // Without an admin twincode, the event goes out with an empty attribute list.
            if (this.adminTwincodeId != null) {
                list.add(new StringAttribute("adminTwincodeId", this.adminTwincodeId.toString()));
                list.add(new StringAttribute("adminPermissions", Long.toString(this.adminPermissions)));
                list.add(new StringAttribute("memberPermissions", Long.toString(this.groupInfo.memberPermissions)));
            }
            this.twinmeContext.evroren.eventService.sendEvent(null, 1, "evroren::conversation::registered", list, new ResultCallbackAdapter(this, (byte)1));
            return;
        }
        // Only once bit 0x80 is set outside this method is the member reported and the job
        // stopped; until then each run ends here.
        if ((this.stepFlags & 0x80) != 0x0) {
            if (this.member != null) {
                this.twinmeContext.onSubscribeMember(this.requestId, this.member);
            }
            this.stop();
        }
    }

    @Override
    public final void stop() {
        // Every stop reports SUCCESS for the group twincode, whatever the permission step
        // returned.
        this.twinmeContext.finishRequest(this.groupTwincodeId, ErrorCode.SUCCESS);
        super.stop();
    }
}
