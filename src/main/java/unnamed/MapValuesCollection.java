/*
 * Presents an IndexedMap's values as a live collection. Reads go straight to the map, and add and
 * addAll are refused. clear() empties the map itself. The removal methods call ensureMutable() on
 * the map before falling back to AbstractCollection, which removes through the iterator built
 * here.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

public final class MapValuesCollection extends AbstractCollection implements Collection, ValueCollection {

    public final IndexedMap map;

    public MapValuesCollection(IndexedMap indexedMap) {
        this.map = indexedMap;
    }

    public final boolean add(Object obj) {
        throw new UnsupportedOperationException();
    }

    public final boolean addAll(Collection collection) {
        // getClass() makes a null argument throw NullPointerException before
        // UnsupportedOperationException.
        collection.getClass();
        throw new UnsupportedOperationException();
    }

    public final void clear() {
        map.clear();
    }

    public final boolean contains(Object obj) {
        return map.containsValue(obj);
    }

    public final boolean isEmpty() {
        return map.isEmpty();
    }

    public final Iterator iterator() {
        // Every removal inherited from AbstractCollection removes through this iterator, so it
        // must support remove() on the map.
        return new ValueIterator(map, (byte) 2);
    }

    public final boolean remove(Object obj) {
        IndexedMap intrinsics = map;
        // Called before the removal, so it runs even when nothing would be removed.
        intrinsics.ensureMutable();
        return super.remove(obj);
    }

    public final boolean removeAll(Collection collection) {
        collection.getClass();
        map.ensureMutable();
        return super.removeAll(collection);
    }

    public final boolean retainAll(Collection collection) {
        collection.getClass();
        map.ensureMutable();
        return super.retainAll(collection);
    }

    public final int size() {
        // Reads the map's size field directly rather than counting the values.
        return map.size;
    }
}
