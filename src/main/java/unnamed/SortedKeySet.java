/*
 * Each query delegates to the backing SortedMap, so order and comparator come straight from the
 * map. headSet, subSet and tailSet wrap the matching sub-map in a new SortedKeySet with the same
 * owner multimap. Views built this way keep the sorted behaviour at every level.
 */
package unnamed;

import java.util.Comparator;
import java.util.SortedMap;
import java.util.SortedSet;

/*
 * Key set of a sorted map, exposed as a SortedSet.
 */
public class SortedKeySet extends KeySetView implements SortedSet {
    public final CustomListMultimap owner;
    public SortedKeySet(CustomListMultimap multimap, SortedMap backingMap) {
        super(multimap, backingMap);

        this.owner = multimap;
    }

    public SortedMap getSortedMap() {
        // The cast holds because this class's constructor is given a SortedMap as the backing map.
        return (SortedMap) map;
    }

    @Override
    public final Comparator comparator() {
        return getSortedMap().comparator();
    }

    @Override
    public final Object first() {
        // Follows SortedMap.firstKey, which throws NoSuchElementException on an empty map; last
        // behaves the same way.
        return getSortedMap().firstKey();
    }

    @Override
    public SortedSet headSet(Object toElement) {
        // The bound is exclusive: with keys {1, 3, 5}, headSet(3) yields {1}.
        return new SortedKeySet(owner, getSortedMap().headMap(toElement));
    }

    @Override
    public final Object last() {
        return getSortedMap().lastKey();
    }

    @Override
    public SortedSet subSet(Object fromElement, Object toElement) {
        return new SortedKeySet(owner, getSortedMap().subMap(fromElement, toElement));
    }

    @Override
    public SortedSet tailSet(Object fromElement) {
        // The bound is inclusive: with keys {1, 3, 5}, tailSet(3) yields {3, 5}.
        return new SortedKeySet(owner, getSortedMap().tailMap(fromElement));
    }
}
