/*
 * Deferred request that sends one auth::unbind invocation to the authenticator's peer twincode
 * before the base request steps run. execute sends the call once and then waits until the done bit
 * is set. handleError counts a not-found or expired error on that call as done. onError clears the
 * sent bit of an unfinished call, so a later execute sends it again.
 */
package unnamed;

// State bits: 0x200000 marks the unbind request as sent, 0x400000 as done.
public final class UnbindOperation extends DeferredRequest {
    public final Connection2 connection;

    public UnbindOperation(TwinmeContext context, long requestId, Authenticator authenticator) {
        super(context, requestId, authenticator, null, 15000L);
        // Read once at construction; with a null peer, execute goes straight to the base step.
        this.connection = authenticator.peerTwincodeOutbound;
    }

    @Override
    public final void handleError(int operationId, ErrorCode errorCode, String errorParam) {
        // Only these two errors on operation 0x200000 count as success: the done bit is set and
        // execute runs again, this time reaching super.execute.
        if ((errorCode == ErrorCode.ITEM_NOT_FOUND || errorCode == ErrorCode.EXPIRED) && operationId == 0x200000) {
            this.state |= 0x400000;
            execute();
        } else {
            super.handleError(operationId, errorCode, errorParam);
        }
    }

    @Override
    public final void onError() {
        if (completed) {
            int state = this.state;
            // Sent but not done: clearing the sent bit lets the next execute send the call again.
            if ((0x200000 & state) != 0 && (state & 0x400000) == 0) {
                this.state = state & ~0x200000;
            }
        }
        super.onError();
    }

    @Override
    public final void execute() {
        if (!finished) {
            Connection2 connection2 = this.connection;
            if (connection2 != null) {
                int state = this.state;
                // The sent bit is set before invoking, so another execute during the call does not
                // send it twice.
                if ((0x200000 & state) == 0) {
                    this.state = state | 0x200000;
                    this.owner.services.twincodeOutboundService.invokeTwincode(connection2, 2, "auth::unbind", null, new TaggedCallback(this, (byte) 11));
                    return;
                } else if ((state & 0x400000) == 0) {
                    return;
                }
            }
            super.execute();
        }
    }
}
