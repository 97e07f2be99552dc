/*
 * Plain LruCache without a sizeOf override, so capacity is the maximum number of entries.
 */
package unnamed;

import androidx.collection.LruCache;

public final class IntValueHolder extends LruCache {
    public IntValueHolder(int capacity) {
        super(capacity);
    }
}
