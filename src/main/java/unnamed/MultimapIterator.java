/*
 * Flattens a map of key-to-collection entries into one walk over every value. Type 0 yields the
 * bare values; any other type yields a KeyValueEntry of the current key and value. remove deletes
 * the last returned value, drops the key once its collection is empty, and lowers the owner's
 * totalSize so the count stays in step with the map.
 */
package unnamed;

import java.util.Objects;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class MultimapIterator implements Iterator {
    public final byte type;
    public final MapOwner multimap;
    public final Iterator entryIterator;
    public Object currentKey;
    public Collection currentCollection;
    public Iterator valueIterator;

    public MultimapIterator(MapOwner multimap, byte type) {
        this.type = type;
        this.multimap = multimap;
        this.entryIterator = multimap.map.entrySet().iterator();
        this.currentKey = null;
        this.currentCollection = null;
        // Starting with an empty iterator makes the first next() load the first map entry.
        this.valueIterator = EmptyIterator.INSTANCE;
    }

    public final boolean hasNext() {
        // This is correct only while no stored collection is empty, which remove keeps true by
        // dropping keys whose collection runs out.
        return entryIterator.hasNext() || valueIterator.hasNext();
    }

    public final Object next() {
        if (!valueIterator.hasNext()) {
            Map.Entry next = (Map.Entry) entryIterator.next();

            currentKey = next.getKey();
            currentCollection = (Collection) next.getValue();
            valueIterator = currentCollection.iterator();
        }
        Object k = currentKey;
        Object v = valueIterator.next();
        switch (type) {
            case 0: {
                return v;
            }
            default: {
                return new KeyValueEntry(k, v);
            }
        }
    }

    public final void remove() {
        // This must follow a next(). Removing a key's last value also removes its map entry
        // through entryIterator.
        valueIterator.remove();
        Collection keySet = currentCollection;
        Objects.requireNonNull(keySet);
        if (keySet.isEmpty()) {
            entryIterator.remove();
        }
        multimap.totalSize--;
    }
}
