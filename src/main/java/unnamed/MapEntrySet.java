package unnamed;

import java.util.Iterator;
import java.util.Map;

/**
 * Read-only entry view over an ImmutableMultimapView. Its size is the map's entryCount.
 */
public final class MapEntrySet<K, V> extends ImmutableSeq<Map.Entry<K, V>> {
    public final ImmutableMultimapView<K, V> map;

    public MapEntrySet(ImmutableMultimapView<K, V> map) {
        this.map = map;
    }

    @Override
    public final int size() {
        return this.map.entryCount;
    }


    @Override
    public final ObjectIterator<Map.Entry<K, V>> createIterator() {
        return new MapEntryIterator2<>(map);
    }

    @Override
    public final Iterator<Map.Entry<K, V>> iterator() {
        return createIterator();
    }

    /**
     * Anything that is not a Map.Entry is never contained. Otherwise the key and value pair is
     * looked up through containsEntry.
     */
    @Override
    public final boolean contains(Object object) {
        if (object instanceof Map.Entry) {
            Map.Entry<?, ?> e = (Map.Entry<?, ?>) object;
            Object k = e.getKey();
            Object v = e.getValue();
            return this.map.containsEntry(k, v);
        }
        return false;
    }

}
