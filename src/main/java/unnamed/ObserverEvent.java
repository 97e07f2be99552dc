package unnamed;

import java.util.UUID;

/**
 * Tells one observer, on the executor, of a twincode of ours whose binding changed: kind 1 it was
 * unbound and read again, kind 4 it was bound to its peer.
 */
public final class ObserverEvent implements Runnable {
    public final EvrorenEventObserver observer;
    public final long requestId;
    public final UUID twincodeId;
    public final byte kind;

    public ObserverEvent(EvrorenEventObserver observer, long requestId, UUID twincodeId, byte kind) {
        this.observer = observer;
        this.requestId = requestId;
        this.twincodeId = twincodeId;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 1:
                this.observer.onTwincodeUpdated(this.requestId, this.twincodeId);
                return;
            case 4:
                this.observer.onTwincodeSet(this.requestId, this.twincodeId);
                return;
            default:
                this.observer.onTwincodeId(this.twincodeId);
        }
    }
}
