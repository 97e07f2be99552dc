/*
 * Presents the items of an IndexedMap as a live Collection. Queries, removals and iteration go
 * straight to the map's index-based methods, so changes show through both views. add and addAll
 * always throw UnsupportedOperationException.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;

public final class MapKeyCollection implements Collection {
    public final IndexedMap map;

    public MapKeyCollection(IndexedMap map) {
        this.map = map;
    }

    @Override
    public final boolean add(Object o) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void clear() {
        map.clear();
    }

    @Override
    public final boolean contains(Object o) {
        // indexOf gives a negative value when the item is absent, so any non-negative index means
        // present.
        return map.indexOf(o) >= 0;
    }

    @Override
    public final boolean containsAll(Collection collection) {
        for (Object o : collection) {
            if (!contains(o)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public final Iterator iterator() {
        return new IndexedIterator(map, (byte) 1);
    }

    @Override
    public final boolean remove(Object o) {
        IndexedMapBase map = this.map;
        int index = map.indexOf(o);
        if (index >= 0) {
            map.removeAt(index);
            return true;
        }
        return false;
    }

    @Override
    public final boolean removeAll(Collection collection) {
        IndexedMapBase map = this.map;
        int size = map.count;
        boolean changed = false;
        // The loop re-examines index i after each removeAt, with size reduced by one, which
        // matches a map that shifts later items down. For items A, B, C with B removed: at i=1 B
        // goes, i drops back to 0, and the next pass checks C at index 1.
        for (int i = 0; i < size; i++) {
            if (collection.contains(map.itemAt(i))) {
                map.removeAt(i);
                i--;
                size--;
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public final boolean retainAll(Collection collection) {
        IndexedMapBase map = this.map;
        int size = map.count;
        boolean changed = false;
        for (int i = 0; i < size; i++) {
            // Same walk as removeAll with the test inverted, so an empty argument removes every
            // item.
            if (!collection.contains(map.itemAt(i))) {
                map.removeAt(i);
                i--;
                size--;
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public final int size() {
        return map.count;
    }

    @Override
    public final Object[] toArray(Object[] array) {
        IndexedMapBase map = this.map;
        int size = map.count;
        // A too-small array is replaced by one of the same component type and exact size. A larger
        // array gets a null just after the last item, as the Collection contract requires.
        if (array.length < size) {
            array = (Object[]) Array.newInstance(array.getClass().getComponentType(), size);
        }
        for (int i = 0; i < size; i++) {
            array[i] = map.itemAt(i);
        }
        if (array.length > size) {
            array[size] = null;
        }
        return array;
    }

    @Override
    public final Object[] toArray() {
        IndexedMapBase map = this.map;
        int size = map.count;
        Object[] array = new Object[size];
        for (int i = 0; i < size; i++) {
            array[i] = map.itemAt(i);
        }
        return array;
    }
}
