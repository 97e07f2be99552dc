/*
 * Exposes a read-only multimap over a backing map from keys to immutable lists, with the total
 * entry count supplied by the caller rather than computed. Lookups go to the backing map. The base
 * class builds the entry and value views from the iterator and collections created here, and
 * clear, put and remove throw UnsupportedOperationException.
 */
package unnamed;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ImmutableMultimapView extends MultimapBase implements MultimapInterface, Serializable {

    public final transient AdInsertionCallback map;
    public final transient int entryCount;

    public ImmutableMultimapView(AdInsertionCallback map, int entryCount) {

        super(0);
        this.map = map;
        // size returns this value unchanged, so it must equal the total number of values across
        // all keys.
        this.entryCount = entryCount;
    }

    @Override
    public final Collection entries() {

        return (ImmutableSeq) super.entries();
    }

    @Override
    public Map createAsMap() {

        return backingMap();
    }

    @Override
    public final void clear() {

        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean containsValue(Object value) {

        // A null argument returns false without consulting the base class.
        return value != null && super.containsValue(value);
    }

    @Override
    public final Collection createEntries() {

        return new MapEntrySet(this);
    }

    @Override
    public final Collection createValues() {

        return new SetViewWrapper(this);
    }

    @Override
    public final Iterator entryIterator() {

        return new MultimapEntryIterator(this);
    }

    public AdInsertionCallback backingMap() {

        return this.map;
    }

    @Override
    public final Set keySet() {

        return this.map.cachedKeySet();
    }

    @Override
    public final ImmutableList get(Object key) {

        ImmutableList list = (ImmutableList) this.map.get(key);
        if (list == null) {
            // A missing key yields the shared empty list rather than null.
            list = RegularImmutableList.EMPTY;
        }

        return list;
    }

    @Override
    public final boolean put(Object key, Object value) {

        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean remove(Object key, Object value) {

        throw new UnsupportedOperationException();
    }

    @Override
    public final int size() {

        return this.entryCount;
    }

    @Override
    public final Collection values() {

        return (ImmutableSeq) super.values();
    }

    public final boolean containsEntry(Object key, Object value) {
        ImmutableSeq values = (ImmutableSeq) this.map.get(key);
        // Returns false when the key is absent, before the value is checked.
        return values != null && values.contains(value);
    }
}
