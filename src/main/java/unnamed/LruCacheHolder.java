package unnamed;

import java.util.LinkedHashMap;

/**
 * Holds one access-ordered map, so even a get() moves that entry to the end.
 */
public final class LruCacheHolder {
    public final LinkedHashMap map;

    public LruCacheHolder() {
        // access-ordered, so iteration starts at the least recently used entry
        this.map = new LinkedHashMap(0, 0.75f, true);
    }
}
