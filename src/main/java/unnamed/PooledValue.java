/*
 * Wraps a value in a reusable holder whose equality and hash come from the value, so two holders
 * match exactly when their values do. obtain polls a holder from a shared deque while holding its
 * lock, or allocates a new one if the deque is empty, and then stores the value in it.
 */
package unnamed;

import java.util.ArrayDeque;

public final class PooledValue {
    public static final ArrayDeque pool = new ArrayDeque(0);
    public Object value;

    public static PooledValue obtain(Object value) {
        PooledValue pooled;
        ArrayDeque arrayDeque = pool;
        synchronized (arrayDeque) {
            pooled = (PooledValue) arrayDeque.poll();
        }
        if (pooled == null) {
            pooled = new PooledValue();
        }
        pooled.value = value;
        return pooled;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof PooledValue) {
            PooledValue other = (PooledValue) o;
            return this.value.equals(other.value);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.value.hashCode();
    }
}
