package unnamed;

/**
 * Tells one observer, on the executor, the twincode that an invitation code was read into.
 */
public final class InvitationCodeEvent implements Runnable {

    public final InvitationCodeObserver observer;
    public final long requestId;
    public final Connection2 twincodeOutbound;
    public final BinaryOrText extraPayload;

    public InvitationCodeEvent(InvitationCodeObserver observer, long requestId, Connection2 twincodeOutbound, BinaryOrText extraPayload) {
        this.observer = observer;
        this.requestId = requestId;
        this.twincodeOutbound = twincodeOutbound;
        this.extraPayload = extraPayload;
    }

    @Override
    public void run() {
        this.observer.onGetInvitationCode(this.requestId, this.twincodeOutbound, this.extraPayload);
    }
}
