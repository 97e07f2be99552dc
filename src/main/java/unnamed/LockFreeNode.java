/*
 * Node of a lock-free doubly linked list. Its next and prev links are volatile fields read and
 * written through Unsafe at offsets resolved once in the static initializer. A next link holding
 * DataKey.NULL_MARKER marks the last node, which getNext reports as null. Subclasses decide
 * removal through isRemoved, and remove then splices the node out by linking its nearest live
 * neighbours, retrying while they change concurrently.
 */
package unnamed;

import sun.misc.Unsafe;

public abstract class LockFreeNode {

    public static final int unsetState;
    public static final long nextOffset;
    public static final long prevOffset;

    private volatile Object _next$volatile;

    private volatile Object _prev$volatile;

    static {
        try {
            unsetState = 0;
            // Offsets are looked up by field name, so renaming either volatile field makes class
            // initialization fail with ExceptionInInitializerError.
            nextOffset = UnsafeHolder.unsafe.objectFieldOffset(LockFreeNode.class.getDeclaredField("_next$volatile"));
            prevOffset = UnsafeHolder.unsafe.objectFieldOffset(LockFreeNode.class.getDeclaredField("_prev$volatile"));
        } catch (Throwable ex) {
            throw new ExceptionInInitializerError(ex);
        }
    }

    public LockFreeNode(Segment prev) {
        this._prev$volatile = prev;
    }

    public final void clearPrev() {
        // A volatile store, so the volatile reads in remove see the cleared link.
        UnsafeHolder.unsafe.putObjectVolatile(this, prevOffset, null);
    }

    public abstract boolean isRemoved();

    public final LockFreeNode getNext() {
        Object obj = UnsafeHolder.unsafe.getObjectVolatile(this, nextOffset);
        return obj == DataKey.NULL_MARKER ? null : (LockFreeNode) obj;
    }

    public final void remove() {
        // The last node is never unlinked, so remove returns at once.
        if (getNext() == null)
            return;

        retry:
        while (true) {
            final Unsafe unsafe = UnsafeHolder.unsafe;

            // Nearest predecessor that is not removed.
            LockFreeNode prev;
            // Walks prev links past removed nodes; prev ends as null when no live predecessor
            // exists.
            for (prev = (LockFreeNode) unsafe.getObjectVolatile(this, prevOffset);
                 prev != null && prev.isRemoved();
                 prev = (LockFreeNode) UnsafeHolder.unsafe.getObjectVolatile(prev, prevOffset)) {
            }

            // Nearest successor that is not removed, or the last node reached.
            LockFreeNode next = getNext();
            // Stops on the last node even when it is removed, because the last node stays linked.
            while (next.isRemoved()) {
                final LockFreeNode nextNext = next.getNext();
                if (nextNext == null)
                    break;
                next = nextNext;
            }

            while (true) {
                final Object nextPrev = UnsafeHolder.unsafe.getObjectVolatile(next, prevOffset);
                // A successor whose prev is already null keeps it null instead of gaining a
                // predecessor.
                final LockFreeNode newPrev = nextPrev == null ? null : prev;
                Unsafe casUnsafe;
                do {
                    casUnsafe = UnsafeHolder.unsafe;
                    // On CAS success prev.next is pointed at next. On failure next.prev is re-read
                    // and the CAS is tried again.
                    if (casUnsafe.compareAndSwapObject(next, prevOffset, nextPrev, newPrev)) {
                        if (prev != null)
                            casUnsafe.putObjectVolatile(prev, nextOffset, next);

                        // Neighbours removed meanwhile: link again.
                        if (next.isRemoved() && next.getNext() != null || prev != null && prev.isRemoved())
                            continue retry;

                        return;
                    }
                } while (casUnsafe.getObjectVolatile(next, prevOffset) == nextPrev);
            }
        }
    }
}
