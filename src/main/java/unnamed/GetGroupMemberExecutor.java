/*
 * Looks up a group member for a contact, caches it and reports it once through a callback.
 * retryCount serves as a set of progress bits: 1 marks the twincode request as sent, 2 lets
 * execute go on to delivery, and 4 and 8 track the certificate update. execute is re-entered after
 * each step and stops early once markExecuting has set executing.
 */
package unnamed;

import java.util.UUID;

import org.evroren.evroren.util.UuidUtils;

public final class GetGroupMemberExecutor extends DelayedTask {
    public GroupMemberProxy group;
    public ImageRowId member;
    public final ContactChange subject;
    public final UUID groupTwincodeId;
    public final SubscriptionMarker callback;

    public GetGroupMemberExecutor(TwinmeContext twinmeContext, ContactChange contactChange, UUID uuid, SubscriptionMarker subscriptionMarker) {
        super(0L, twinmeContext, "GetGroupMemberExecutor");
        this.subject = contactChange;
        this.groupTwincodeId = uuid;
        this.callback = subscriptionMarker;
    }

    @Override
    public final void onError() {
        if (this.suspended) {
            this.suspended = false;
            this.retryCount = 0;
        }
        execute();
    }

    @Override
    public final void execute() {
        if (this.executing) {
            return;
        }
        // Bit 1 makes the twincode request go out only once per run; after an offline pause,
        // onError clears all bits so the request is sent again.
        if ((this.retryCount & 1) == 0) {
            this.retryCount |= 1;
            this.dispatcher.evroren.twincodeService.schedule(this.groupTwincodeId, 3600000L, new ListDecorator(this, (byte) 7));
        } else if ((this.retryCount & 2) != 0) {
            if (this.member != null) {
                if ((this.retryCount & 4) == 0) {
                    this.retryCount |= 4;
                    this.dispatcher.evroren.certificateService.update(this.member, 1, new MediaDispatcher((byte) 28));
                    // Bit 8 is set without waiting for the update's callback, so the recursive
                    // call goes straight on to caching and delivery.
                    this.retryCount |= 8;
                    execute();
                    return;
                }
                if ((this.retryCount & 8) == 0) {
                    return;
                }
            }
            TwinmeContext context = this.dispatcher;
            GroupMemberProxy found = this.group;
            if (found != null) {
                // The cache lives on the shared context, so it is locked; entries are keyed by the
                // member's peer twincode id.
                synchronized (context.groupMemberCache) {
                    context.groupMemberCache.put(found.peerTwincodeOutbound.id, found);
                }
            }
            this.callback.onResult(ErrorCode.SUCCESS, found);
            markExecuting();
        }
    }

    @Override
    public final void handleError(int operationId, ErrorCode errorCode, String errorParameter) {
        // Going offline only suspends the task and reports nothing; a later onError restarts it
        // from the first step.
        if (errorCode == ErrorCode.EVROREN_OFFLINE) {
            this.suspended = true;
            return;
        }
        // A missing or expired group twincode is reported and the group contact is updated.
        if (operationId == 1 && (errorCode == ErrorCode.ITEM_NOT_FOUND || errorCode == ErrorCode.EXPIRED)) {
            UUID twincodeId = UuidUtils.fromString(errorParameter);
            this.dispatcher.reportError(ErrorType.INVALID_TWINCODE, this.groupTwincodeId, twincodeId);
            this.retryCount |= 2;
            if (this.subject.isGroup()) {
                ContactInfo contactInfo = (ContactInfo) this.subject;
                this.dispatcher.evroren.repositoryService.updateGroup(0L, contactInfo, this.groupTwincodeId);
            }
        }
        // Any other error ends the task with a null result.
        this.callback.onResult(errorCode, null);
        markExecuting();
    }
}
