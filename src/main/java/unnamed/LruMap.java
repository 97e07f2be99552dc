package unnamed;

import androidx.collection.LruCache;

/** A map of at most the given number of entries; the least recently used one goes first. */
public final class LruMap extends LruCache<Object, Object> {

    public LruMap(int maxSize) {
        super(maxSize);
    }
}
