/*
 * Navigable set view over the keys of a NavigableMap belonging to a CustomListMultimap. Lookups
 * such as ceiling, floor, higher and lower defer to the map's key navigation. Each range or
 * descending view wraps the matching map view in a new NavigableKeySet with the same owner, so all
 * views stay backed by one map. Polling removes through an iterator rather than through the map
 * directly.
 */
package unnamed;

import java.util.Iterator;
import java.util.NavigableMap;
import java.util.NavigableSet;
import java.util.SortedMap;
import java.util.SortedSet;

public final class NavigableKeySet extends SortedKeySet implements NavigableSet {
    public final CustomListMultimap owner;

    public NavigableKeySet(CustomListMultimap customListMultimap, NavigableMap navigableMap) {
        super(customListMultimap, navigableMap);
        this.owner = customListMultimap;
    }

    @Override
    public final Iterator descendingIterator() {
        return ((KeySet) descendingSet()).iterator();
    }

    @Override
    public final NavigableMap getSortedMap() {
        // The cast relies on map holding the NavigableMap passed to the constructor; each
        // constructor call in this class supplies one.
        return (NavigableMap) (SortedMap) map;
    }

    @Override
    public final Object ceiling(Object obj) {
        return getSortedMap().ceilingKey(obj);
    }

    @Override
    public final NavigableSet descendingSet() {
        return new NavigableKeySet(this.owner, getSortedMap().descendingMap());
    }

    @Override
    public final Object floor(Object obj) {
        return getSortedMap().floorKey(obj);
    }

    @Override
    public final NavigableSet headSet(Object obj, boolean z) {
        return new NavigableKeySet(this.owner, getSortedMap().headMap(obj, z));
    }

    @Override
    public final Object higher(Object obj) {
        return getSortedMap().higherKey(obj);
    }

    @Override
    public final Object lower(Object obj) {
        return getSortedMap().lowerKey(obj);
    }

    /**
     * Takes the first key from the ascending iterator and removes it through that same iterator,
     * returning null on an empty set; pollLast does the same from the descending view.
     */
    @Override
    public final Object pollFirst() {
        KeyIterator keyIterator = (KeyIterator) iterator();
        if (!keyIterator.hasNext()) {
            return null;
        }
        Object next = keyIterator.next();
        keyIterator.remove();
        return next;
    }

    @Override
    public final Object pollLast() {
        Iterator iterator = descendingIterator();
        if (!iterator.hasNext()) {
            return null;
        }
        Object next = iterator.next();
        iterator.remove();
        return next;
    }

    @Override
    public final NavigableSet subSet(Object obj, boolean z, Object obj2, boolean z2) {
        return new NavigableKeySet(this.owner, getSortedMap().subMap(obj, z, obj2, z2));
    }

    @Override
    public final NavigableSet tailSet(Object obj, boolean z) {
        return new NavigableKeySet(this.owner, getSortedMap().tailMap(obj, z));
    }

    /**
     * The single-argument forms follow the SortedSet convention: headSet excludes its bound,
     * tailSet includes it, and subSet includes the low bound and excludes the high one.
     */
    @Override
    public final SortedSet headSet(Object obj) {
        return headSet(obj, false);
    }

    @Override
    public final SortedSet subSet(Object obj, Object obj2) {
        return subSet(obj, true, obj2, false);
    }

    @Override
    public final SortedSet tailSet(Object obj) {
        return tailSet(obj, true);
    }
}
