package unnamed;

import com.bumptech.glide.util.LruCache;

/**
 * A cache of model values that drops the least recently used ones beyond its size.
 */
public final class LruStore extends LruCache<Object, Object> {

    public LruStore(long size) {
        super(size);
    }
}
