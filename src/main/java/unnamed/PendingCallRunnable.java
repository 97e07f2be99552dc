/*
 * Deferred timeout that reports the captured timestamp, request and call descriptor to its owner's
 * onTimeout.
 */
package unnamed;

public final class PendingCallRunnable implements Runnable {
    public final byte mode;
    public final EventListenerAdapter owner;
    public final long timestamp;
    public final ConversationEvent request;
    public final CallDescriptor callback;

    public PendingCallRunnable(EventListenerAdapter owner, long timestamp, ConversationEvent request, CallDescriptor callback, byte mode) {
        this.mode = mode;
        this.owner = owner;
        this.timestamp = timestamp;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        switch (mode) {
            // Mode 0 passes 1 as the last argument; any other mode passes 2.
            case 0:
                owner.onTimeout(timestamp, request, callback, 1);
                return;
            default:
                owner.onTimeout(timestamp, request, callback, 2);
        }
    }
}
