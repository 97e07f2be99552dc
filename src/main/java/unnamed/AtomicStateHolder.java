/*
 * Stores one value in a volatile field that is written through Unsafe at an offset looked up once
 * in the static initializer, and keeps a version counter that setState moves under the object
 * lock. An even version means no update is running; setState makes it odd while it works and even
 * again when done.
 */
package unnamed;

import sun.misc.Unsafe;

/**
 * Holds a state value together with a version counter updated under the object lock.
 */
public final class AtomicStateHolder {
    public static final long STATE_OFFSET;
    private volatile Object _state$volatile;
    public int version;

    public AtomicStateHolder(Object obj) {
        this._state$volatile = obj;
    }

    public final void setState(Object obj) {
        // Null is swapped for MiscUtils.NULL_VALUE, so setState never stores null.
        if (obj == null) {
            obj = MiscUtils.NULL_VALUE;
        }
        int version;
        synchronized (this) {
            Unsafe unsafe = UnsafeAccess.UNSAFE;
            long offset = AtomicStateHolder.STATE_OFFSET;
            if (ff1.b(unsafe.getObjectVolatile(this, offset), obj)) {
                return;
            }
            unsafe.putObjectVolatile(this, offset, obj);
            version = this.version;
            // An odd version means an update is already in progress.
            if ((version & 1) != 0) {
                version += 2;
                this.version = version;
                return;
            }
            version++;
            this.version = version;
        }
        // Example: version 4 becomes 5 above; a nested setState sees 5, adds 2 and returns, so
        // this loop reads 7, adopts it, reads 7 again and ends at 8.
        while (true) {
            synchronized (this) {
                int current = this.version;
                if (current == version) {
                    version++;
                    this.version = version;
                    return;
                }
                version = current;
            }
        }
    }

    static {
        try {
            STATE_OFFSET = UnsafeAccess.UNSAFE.objectFieldOffset(AtomicStateHolder.class.getDeclaredField("_state$volatile"));
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
