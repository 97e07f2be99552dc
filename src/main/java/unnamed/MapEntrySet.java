/*
 * Shows the entries of an ImmutableMultimapView as a set: its size is the map's entry count, and
 * iteration uses a MultimapEntryIterator over the same map.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public final class MapEntrySet<K, V> extends ImmutableSeq<Map.Entry<K, V>> {
    public final ImmutableMultimapView map;

    public MapEntrySet(ImmutableMultimapView map) {
        this.map = map;
    }

    /**
     * The set holds every entry of the map, not a part of a larger one.
     */
    @Override
    public final boolean isPartialView() {
        return false;
    }

    @Override
    public final int size() {
        return this.map.entryCount;
    }


    @Override
    public final ObjectIterator<Map.Entry<K, V>> createIterator() {
        return new MultimapEntryIterator(map);
    }

    @Override
    public final Iterator<Map.Entry<K, V>> iterator() {
        return createIterator();
    }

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
