/*
 * Calls one EvrorenEventObserver method with a request id and a UUID, with kind choosing which
 * method. Kind 0 means peer added, 1 twincode inbound, 2 twincode removed, 3 twincode set and 4
 * twincode updated; any other value means peer removed. deliver fans an event out by building one
 * such runnable per target and handing each to the context's executor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.UUID;

public final class ServiceCallRunnable implements Runnable {
    public final byte kind;
    public final UUID id;
    public final long requestId;
    public final EvrorenEventObserver observer;

    public ServiceCallRunnable(EvrorenEventObserver evrorenEventObserver, long j, UUID uuid, byte b) {
        this.kind = b;
        this.observer = evrorenEventObserver;
        this.requestId = j;
        this.id = uuid;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                this.observer.onPeerAdded(this.requestId, this.id);
                return;
            case 1:
                this.observer.onTwincodeInbound(this.requestId, this.id);
                return;
            case 2:
                this.observer.onTwincodeRemoved(this.requestId, this.id);
                return;
            case 3:
                this.observer.onTwincodeSet(this.requestId, this.id);
                return;
            case 4:
                this.observer.onTwincodeUpdated(this.requestId, this.id);
                return;
            default:
                this.observer.onPeerRemoved(this.requestId, this.id);
                return;
        }
    }

    /**
     * Delivers the event, on the context's executor, to every observer of the engine and every
     * operation that waits.
     */
    public static void deliver(TwinmeContext context, long requestId, UUID id, byte kind) {
        ArrayList<EvrorenEventObserver> targets = new ArrayList<>();
        // Only the entries of the context's observers that implement EvrorenEventObserver are
        // collected.
        for (Object observer : context.observers) {
            if (observer instanceof EvrorenEventObserver) {
                targets.add((EvrorenEventObserver) observer);
            }
        }
        // timeoutTasks is copied while holding the lock on context, whereas the observers list
        // above is read without that lock.
        synchronized (context) {
            targets.addAll(context.timeoutTasks);
        }
        // The runnables are submitted after the lock is released, one per target, in the order
        // collected, with observers first.
        for (EvrorenEventObserver target : targets) {
            context.executor.execute(new ServiceCallRunnable(target, requestId, id, kind));
        }
    }
}
