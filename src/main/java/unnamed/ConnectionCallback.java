package unnamed;

/**
 * Ends a peer's group invitation request once the invitation has been updated: the request is
 * answered with the updated invitation, or with an error when the update failed.
 */
public final class ConnectionCallback implements ResultCallback {

    public final ConversationServiceImpl service;
    public final IqEnvelope envelope;
    public final MemberConversation owner;
    public final Connection2 connection;
    public final OptionalRefRecord request;
    public final byte mode;

    public ConnectionCallback(ConversationServiceImpl service, IqEnvelope envelope, MemberConversation owner, Connection2 connection, OptionalRefRecord request, byte mode) {
        this.service = service;
        this.envelope = envelope;
        this.owner = owner;
        this.connection = connection;
        this.request = request;
        this.mode = mode;
    }

    @Override
    public void onResult(ErrorCode errorCode, Object result) {
        // A request that the owner no longer waits for is not answered.
        if (owner.pendingRequest != envelope) {
            return;
        }
        owner.pendingRequest = null;
        if (errorCode == ErrorCode.SUCCESS) {
            envelope.sendResponse(envelope.type, result);
        } else {
            service.sendErrorResponse(envelope, errorCode == ErrorCode.EVROREN_OFFLINE ? ResultCode.CONNECTIVITY_ERROR : ResultCode.GENERAL_ERROR);
        }
    }
}
