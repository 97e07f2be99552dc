/*
 * Routes request results back into a CallSession, with kind choosing which step's result this
 * instance handles. For kinds 1 and 2, a success sets a bit in the session's stateFlags and calls
 * updateState, while a failure calls fail with that step's code. Any other kind always sets bit
 * 512.
 */
package unnamed;

public final class CallStateCallback implements PacketListener, RequestResultCallback {
    public final byte kind;
    public final CallSession session;

    public CallStateCallback(CallSession callSession, byte b) {
        this.kind = b;
        this.session = callSession;
    }

    @Override
    public void onCreate(ContactEntry contactEntry) {
        ((ServerConnection) contactEntry).bindServerConnection(this.session.serverConnection);
    }

    @Override
    public void onResult(ErrorCode errorCode, Object obj) {
        byte b = this.kind;
        ErrorCode success = ErrorCode.SUCCESS;
        CallSession callSession = this.session;
        switch (b) {
            case 1:
                ContactEntry contactEntry = (ContactEntry) obj;
                // Kind 1 needs a successful ServerConnection result; otherwise the session fails
                // with code 4, and on success it sets flag 8 and stores that connection.
                if (errorCode != success || !(contactEntry instanceof ServerConnection)) {
                    callSession.fail(4, errorCode, null);
                    return;
                } else {
                    callSession.stateFlags |= 8;
                    callSession.serverConnection = (ServerConnection) contactEntry;
                    callSession.updateState();
                    return;
                }
            case 2:
                ContactEntry entry = (ContactEntry) obj;
                if (errorCode != success || entry == null) {
                    callSession.fail(16, errorCode, null);
                    return;
                } else {
                    // Kind 2 reports INVALID_SUBJECT for the returned entry and the session's
                    // server connection before setting flag 32.
                    callSession.events.reportError(ErrorType.INVALID_SUBJECT, entry, callSession.serverConnection);
                    callSession.stateFlags |= 32;
                    callSession.updateState();
                    return;
                }
            default:
                // Any other kind ignores errorCode and obj and only sets flag 512.
                callSession.stateFlags |= 512;
                callSession.updateState();
                return;
        }
    }
}
