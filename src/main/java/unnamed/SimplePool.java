/*
 * Fixed-capacity object pool kept in an array, where the last released object is the first handed
 * out again. When the pool is full, released objects are not kept.
 */
package unnamed;

public class SimplePool implements ObjectPool {
    public final Object[] items;
    public int size;

    /**
     * The capacity is fixed here, and the no-argument constructor uses 256.
     */
    public SimplePool(int size) {
        if (size <= 0) {
            MultiModeAdapter.throwMessage("The max pool size must be > 0");
            throw null;
        }

        this.items = new Object[size];
    }

    public SimplePool() {
        this(256);
    }

    /**
     * Skips the duplicate check, and drops the object without notice when the pool is full.
     */
    public void releaseUnchecked(Object object) {
        if (this.size < this.items.length) {
            this.items[this.size++] = object;
        }
    }

    @Override
    public Object acquire() {
        if (this.size > 0) {
            int last = this.size - 1;
            Object instance = this.items[last];
            // The freed slot is set to null so the pool does not keep a reference to an object it
            // handed out.
            this.items[last] = null;
            --this.size;
            return instance;
        }

        // An empty pool returns null, and the caller must create a new object.
        return null;
    }

    @Override
    public boolean release(Object object) {
        int count = this.size;

        // Duplicates are found by identity, not equals, and the scan takes time in proportion to
        // the current size.
        for (int i = 0; i < count; ++i) {
            if (this.items[i] == object) {
                MultiModeAdapter.throwIllegalState("Already in the pool!");
                return false;
            }
        }

        if (this.size < this.items.length) {
            this.items[this.size++] = object;
            return true;
        }

        // A full pool rejects the object and returns false.
        return false;
    }
}
