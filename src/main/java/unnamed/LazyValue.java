package unnamed;

import java.io.Serializable;

/**
 * Lazy holder: the initializer runs at most once and is dropped afterwards.
 */
public final class LazyValue implements Serializable {

    /**
     * The computed value, or the marker telling that it is not initialized yet.
     */
    public volatile Object value;

    /**
     * The lock object for synchronization.
     */
    public final Object lock;

    /**
     * The producer used for initialization of the lazy value.
     */
    public Producer initializer;

    /** Marks the value as not made yet. */
    public static final Object UNINITIALIZED = new Object();

    public LazyValue(Producer initializer) {
        this.initializer = initializer;
        this.value = UNINITIALIZED;
        this.lock = this;
    }

    /**
     * Method to get the initialized and calculated value object.
     *
     * @return The calculated and initialized value.
     */
    public Object get() {
        // Fast path: reads the volatile field once, without locking.
        Object local = this.value;
        if (local != UNINITIALIZED) {
            return local;
        }

        synchronized (lock) {
            local = value;
            // Checked again under the lock, so a thread that waited here reuses the first thread's
            // result.
            if (local == UNINITIALIZED) {
                local = initializer.produce();
                value = local;
                // Once the value exists, dropping the initializer releases whatever it references.
                initializer = null;
            }
        }

        return local;
    }

    @Override
    public String toString() {
        // Checks before calling get, so printing never triggers initialization.
        return value != UNINITIALIZED ? String.valueOf(get()) : "Lazy value not initialized yet.";
    }
}
