package unnamed;

/**
 * Tells the call receiver screen that a call receiver changed (kind 0), was created (kind 1) or
 * was loaded (any other kind, with the avatar the service holds).
 */
public final class CallReceiverRunnable implements Runnable {

    public final CallReceiverService service;
    public final CallReceiver callReceiver;
    public final byte kind;

    public CallReceiverRunnable(CallReceiverService service, CallReceiver callReceiver, byte kind) {
        this.service = service;
        this.callReceiver = callReceiver;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The observer is dropped when the service is released; a late task then does nothing.
        CallReceiverObserver observer = service.observer;
        if (observer == null) {
            return;
        }
        switch (kind) {
            case 0:
                observer.onUpdateCallReceiver(callReceiver);
                break;
            case 1:
                observer.onCreateCallReceiver(callReceiver);
                break;
            default:
                observer.onGetCallReceiver(callReceiver, service.avatar);
                break;
        }
    }
}
