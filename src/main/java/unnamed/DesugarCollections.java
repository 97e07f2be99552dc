/*
 * Each method forwards to the matching java.util.Collections factory, so the results are views
 * backed by the given collection rather than copies, and later changes to that collection show
 * through them.
 */
package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Read-only and synchronized views of collections.
 */
public final class DesugarCollections {

    private DesugarCollections() {
    }

    public static <T> List<T> unmodifiableList(List<? extends T> list) {
        return Collections.unmodifiableList(list);
    }

    public static <T> Set<T> unmodifiableSet(Set<? extends T> set) {
        return Collections.unmodifiableSet(set);
    }

    public static <K, V> Map<K, V> unmodifiableMap(Map<? extends K, ? extends V> map) {
        return Collections.unmodifiableMap(map);
    }

    /**
     * While iterating the returned map's key, value or entry views, callers must hold the map's
     * own lock, as Collections.synchronizedMap requires.
     */
    public static <K, V> Map<K, V> synchronizedMap(Map<K, V> map) {
        return Collections.synchronizedMap(map);
    }
}
