/*
 * Runs a queue as a chain of LockFreeSegment objects, with a pointer to the current segment that
 * is read and swapped through Unsafe at STATE_OFFSET. Adding, removing and closing each ask the
 * current segment first. When it answers that it is done, they compare-and-swap the pointer to its
 * next segment and start over. No lock is taken: a thread that loses the swap rereads the segment
 * another thread installed.
 */
package unnamed;

import sun.misc.Unsafe;

public class LockFreeQueue {
    public static final long STATE_OFFSET;
    /**
     * Starts with a fresh segment built with 8 and false, so the pointer is set before any call.
     */
    private volatile Object _cur$volatile = new LockFreeSegment(8, false);

    static {
        try {
            STATE_OFFSET = UnsafeHolder.UNSAFE.objectFieldOffset(LockFreeQueue.class.getDeclaredField("_cur$volatile"));
        } catch (Throwable th) {
            // rethrow never returns. Writing throw lets the compiler see that the initializer ends
            // abruptly, so STATE_OFFSET counts as definitely assigned.
            throw rethrow(th);
        }
    }

    public final boolean addTask(Runnable element) {
        while (true) {
            Unsafe unsafe = UnsafeHolder.UNSAFE;
            long offset = STATE_OFFSET;
            LockFreeSegment lockFreeSegment = (LockFreeSegment) unsafe.getObjectVolatile(this, offset);
            // 0: added, 2: rejected, 1: move on to the next segment and retry.
            int i = lockFreeSegment.tryAdd(element);
            if (i == 0) {
                return true;
            }
            // Codes other than 0, 1 and 2 reread the current segment and retry.
            if (i != 1) {
                if (i != 2) {
                    continue;
                }
                return false;
            }
            LockFreeSegment next = lockFreeSegment.nextSegment();
            Unsafe casUnsafe;
            // Spins until this CAS installs next, or until another thread has already moved the
            // pointer off lockFreeSegment; either way the outer loop retries.
            do {
                casUnsafe = UnsafeHolder.UNSAFE;
            } while (!casUnsafe.compareAndSwapObject(this, STATE_OFFSET, lockFreeSegment, next)
                    && casUnsafe.getObjectVolatile(this, offset) == lockFreeSegment);
        }
    }

    public final void close() {
        while (true) {
            Unsafe unsafe = UnsafeHolder.UNSAFE;
            long offset = STATE_OFFSET;
            LockFreeSegment lockFreeSegment = (LockFreeSegment) unsafe.getObjectVolatile(this, offset);
            // Returns only once the current segment reports closed; otherwise it advances as
            // addTask does and checks again.
            if (lockFreeSegment.isClosed()) {
                return;
            }
            LockFreeSegment next = lockFreeSegment.nextSegment();
            while (!UnsafeHolder.UNSAFE.compareAndSwapObject(this, STATE_OFFSET, lockFreeSegment, next)
                    && UnsafeHolder.UNSAFE.getObjectVolatile(this, offset) == lockFreeSegment) {
            }
        }
    }

    public final int size() {
        LockFreeSegment lockFreeSegment = (LockFreeSegment) UnsafeHolder.UNSAFE.getObjectVolatile(this, STATE_OFFSET);
        long j = UnsafeHolder.UNSAFE.getLongVolatile(lockFreeSegment, LockFreeSegment.STATE_FIELD_OFFSET);
        // Subtraction binds before &, so this is the field in bits 30-59 minus the low 30-bit
        // field, modulo 2^30: 7 and 3 give 4, while 1 and 2^30-1 give 2.
        return 0x3fffffff & (int) ((j & 0xfffffffc0000000L) >> 30) - (int) (0x3fffffffL & j);
    }

    public final Object removeFirstOrNull() {
        while (true) {
            Unsafe unsafe = UnsafeHolder.UNSAFE;
            long offset = STATE_OFFSET;
            LockFreeSegment lockFreeSegment = (LockFreeSegment) unsafe.getObjectVolatile(this, offset);
            Object removeFirstOrNull = lockFreeSegment.removeFirstOrNull();
            // EMPTY_MARKER means advance and read again; any other value, null included, is the
            // result.
            if (removeFirstOrNull != LockFreeSegment.EMPTY_MARKER) {
                return removeFirstOrNull;
            }
            LockFreeSegment next = lockFreeSegment.nextSegment();
            while (!UnsafeHolder.UNSAFE.compareAndSwapObject(this, STATE_OFFSET, lockFreeSegment, next)
                    && UnsafeHolder.UNSAFE.getObjectVolatile(this, offset) == lockFreeSegment) {
            }
        }
    }

    /**
     * The unchecked cast lets a checked Throwable escape undeclared; the RuntimeException return
     * type only lets callers write throw rethrow(th).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
