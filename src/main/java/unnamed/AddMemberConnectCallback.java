/*
 * Completes the connect step of adding a member to a conversation. An offline error is reported as
 * a connectivity error, but only while the captured envelope is still the conversation's current
 * request. Any other outcome hands a returned connection and the option fields to the member
 * handler, or releases the invitation descriptor when none came back. It then calls
 * finishOperation with fallbackClock, while handleConnection receives clock's id.
 */
package unnamed;

public final class AddMemberConnectCallback implements RequestResultCallback {
    public final ConversationServiceImpl manager;
    public final IqEnvelope target;
    public final MemberConversation state;
    public final AddMemberOperation clock;
    public final GroupInvitationDescriptor route;
    public final ConnectionResultIQ options;
    public final AddMemberOperation fallbackClock;

    public AddMemberConnectCallback(ConversationServiceImpl manager, IqEnvelope target, MemberConversation state, AddMemberOperation clock, GroupInvitationDescriptor route, ConnectionResultIQ options, AddMemberOperation fallbackClock) {
        this.manager = manager;
        this.target = target;
        this.state = state;
        this.clock = clock;
        this.route = route;
        this.options = options;
        this.fallbackClock = fallbackClock;
    }

    @Override
    public final void onResult(ErrorCode error, Object result) {
        // The cast runs before the error is checked; a null result casts without failing.
        Connection2 connection = (Connection2)result;
        if (error == ErrorCode.EVROREN_OFFLINE) {
            if (this.target == this.state.currentRequest) {
                this.manager.onOperationError(this.target, ResultCode.CONNECTIVITY_ERROR);
            }

        } else {
            if (connection != null) {
                this.manager.memberHandler.handleConnection(this.state, this.clock.getId(), this.route, connection, this.options.attributes, this.options.capabilities, this.options.permissions, this.options.flags);
            } else if (this.route != null) {
                this.manager.memberHandler.releaseItem(this.route);
            }

            // Runs for every non-offline outcome, including a null connection with a null route.
            this.manager.operationManager.finishOperation(this.target, this.fallbackClock);
        }
    }
}
