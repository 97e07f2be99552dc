/*
 * Delivers a stored result to an observer typed only as Object, so dispatch depends entirely on
 * instanceof checks. An observer of an unexpected type is skipped without error. For kind 6, an
 * EvrorenEventObserver wins over a ContactInvitationListener and also gets the request id.
 */
package unnamed;

/**
 * Tells one observer, on the executor, of a request's result: kind 1 a call receiver created, kind 6 an invitation code created.
 */
public final class ObserverNotification implements Runnable {

    public final Object observer;
    public final long requestId;
    public final Object result;
    public final byte kind;

    public ObserverNotification(Object observer, long requestId, Object result, byte kind) {
        this.observer = observer;
        this.requestId = requestId;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1:
                // The result is cast to CallReceiver only after this check passes. A
                // non-BaseHandler observer gets nothing.
                if (this.observer instanceof BaseHandler) {
                    ((BaseHandler) this.observer).onRecordAdded((CallReceiver) this.result);
                }
                return;
            case 6:
                if (this.observer instanceof EvrorenEventObserver) {
                    ((EvrorenEventObserver) this.observer).onPeerInfo(this.requestId, (PeerInfo) this.result);
                } else if (this.observer instanceof ContactInvitationListener) {
                    ((ContactInvitationListener) this.observer).onCreateInvitationCode((PeerInfo) this.result);
                }
                return;
            // A task built with any kind other than 1 or 6 fails when run, not when constructed.
            default:
                throw new IllegalStateException("unknown notification kind " + this.kind);
        }
    }
}
