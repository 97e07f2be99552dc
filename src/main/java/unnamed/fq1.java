package unnamed;

import androidx.collection.LruCache;

/**
 * A cache that keeps at most the given number of the most recently used values.
 */
public final class fq1 extends LruCache<Object, Object> {

    public fq1(int maxSize) {
        super(maxSize);
    }
}
