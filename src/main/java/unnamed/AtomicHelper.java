/*
 * Wraps five reflective field updaters to give compare-and-set, swap and ordered-write operations
 * on reference fields of ListenableFuture and Node objects, implementing the abstract operations
 * of AtomicHelperBase. Each method uses one fixed updater, so the field it touches depends only on
 * which updater was passed in which constructor slot. The compare-and-set methods retry until they
 * succeed or the field no longer holds the expected value. The swap methods install a TOMBSTONE
 * marker and return what was there before.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class AtomicHelper extends AtomicHelperBase {
    public final AtomicReferenceFieldUpdater nextUpdater;
    public final AtomicReferenceFieldUpdater stateUpdater;
    public final AtomicReferenceFieldUpdater threadUpdater;
    public final AtomicReferenceFieldUpdater waitersUpdater;
    public final AtomicReferenceFieldUpdater waitUpdater;

    /**
     * Argument order matters: the first updater becomes threadUpdater, the second nextUpdater,
     * then stateUpdater, waitersUpdater and waitUpdater, so callers must pass them in that order.
     */
    public AtomicHelper(
            AtomicReferenceFieldUpdater atomicReferenceFieldUpdater,
            AtomicReferenceFieldUpdater atomicReferenceFieldUpdater2,
            AtomicReferenceFieldUpdater atomicReferenceFieldUpdater3,
            AtomicReferenceFieldUpdater atomicReferenceFieldUpdater4,
            AtomicReferenceFieldUpdater atomicReferenceFieldUpdater5) {
        this.threadUpdater = atomicReferenceFieldUpdater;
        this.nextUpdater = atomicReferenceFieldUpdater2;
        this.stateUpdater = atomicReferenceFieldUpdater3;
        this.waitersUpdater = atomicReferenceFieldUpdater4;
        this.waitUpdater = atomicReferenceFieldUpdater5;
    }

    @Override
    public final boolean casNext(ListenableFuture listenableFuture, Node node, Node node2) {
        AtomicReferenceFieldUpdater atomicReferenceFieldUpdater;
        // Loops only while the field still equals the expected node, so a failed exchange that
        // left the expected value in place is retried, while a real change by another thread ends
        // in false; casHead and casTail below follow the same pattern.
        do {
            atomicReferenceFieldUpdater = this.stateUpdater;
            if (atomicReferenceFieldUpdater.compareAndSet(listenableFuture, node, node2)) {
                return true;
            }
        } while (atomicReferenceFieldUpdater.get(listenableFuture) == node);
        return false;
    }

    @Override
    public final boolean casHead(ListenableFuture listenableFuture, Waiter waiter, Waiter waiter2) {
        AtomicReferenceFieldUpdater atomicReferenceFieldUpdater;
        do {
            atomicReferenceFieldUpdater = this.waitersUpdater;
            if (atomicReferenceFieldUpdater.compareAndSet(listenableFuture, waiter, waiter2)) {
                return true;
            }
        } while (atomicReferenceFieldUpdater.get(listenableFuture) == waiter);
        return false;
    }

    @Override
    public final boolean casTail(ListenableFuture listenableFuture, Object obj, Object obj2) {
        AtomicReferenceFieldUpdater atomicReferenceFieldUpdater;
        do {
            atomicReferenceFieldUpdater = this.waitUpdater;
            if (atomicReferenceFieldUpdater.compareAndSet(listenableFuture, obj, obj2)) {
                return true;
            }
        } while (atomicReferenceFieldUpdater.get(listenableFuture) == obj);
        return false;
    }

    @Override
    public final Waiter getAndSetHead(ListenableFuture listenableFuture) {
        // Swapping in the TOMBSTONE waiter returns whatever head was present and leaves the marker
        // behind, so later compare-and-set calls that expect an earlier waiter fail.
        Waiter waiter = Waiter.TOMBSTONE;
        return (Waiter) this.waitersUpdater.getAndSet(listenableFuture, waiter);
    }

    @Override
    public final Node getAndSetNext(ListenableFuture listenableFuture) {
        Node node = Node.TOMBSTONE;
        return (Node) this.stateUpdater.getAndSet(listenableFuture, node);
    }

    @Override
    public final void lazySetNext(Node node, Node node2) {
        this.nextUpdater.lazySet(node, node2);
    }

    @Override
    public final void lazySetThread(Node node, Thread thread) {
        this.threadUpdater.lazySet(node, thread);
    }
}
