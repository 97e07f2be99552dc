/*
 * Exposes a multimap's key-value pairs as a collection view that holds no data of its own:
 * iteration, size and clear all go straight to the backing multimap.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.Iterator;

/** The key-value pairs of a multimap, as a collection. */
public final class EntryCollection extends AbstractCollection {
    public final MultimapBase multimap;
    public final byte kind;

    public EntryCollection(MultimapBase multimap, byte kind) {
        this.multimap = multimap;
        this.kind = kind;
    }

    @Override
    public Iterator iterator() {
        return this.multimap.entryIterator();
    }

    @Override
    public int size() {
        return this.multimap.size();
    }

    @Override
    public void clear() {
        this.multimap.clear();
    }
}
