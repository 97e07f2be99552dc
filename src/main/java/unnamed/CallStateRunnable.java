/*
 * When run, this reads the service's observer at that moment and hands it the held CallReceiver
 * through onCallReceiverUpdated.
 */
package unnamed;

/**
 * Tells the call screen that the contact of its session changed.
 */
public final class CallStateRunnable implements Runnable {
    public final CallStateService service;
    public final CallReceiver callReceiver;
    public final byte kind;

    public CallStateRunnable(CallStateService service, CallReceiver callReceiver, byte kind) {
        this.service = service;
        this.callReceiver = callReceiver;
        this.kind = kind;
    }

    @Override
    public void run() {
        // An observer of any other type, or a null one, makes the run do nothing.
        if (service.observer instanceof CallReceiverObserver) {
            ((CallReceiverObserver) service.observer).onCallReceiverUpdated(callReceiver);
        }
    }
}
