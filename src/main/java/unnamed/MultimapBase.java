/*
 * Gives a multimap its entries, key set, values and map views lazily: each getter builds its view
 * through the matching factory on the first call and keeps it in a transient field, so later calls
 * return the same object. The key set comes from the map view's keys, and the emptiness, value
 * search and text form go through size() and the map view.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/** The views of a multimap, each made once by its subclass and kept. */
public abstract class MultimapBase implements MultimapInterface {
    public final int kind;
    public transient Collection entries;
    public transient Set keySet;
    public transient Collection values;
    public transient Map asMap;

    public MultimapBase(int kind) {
        this.kind = kind;
    }

    public abstract Map createAsMap();

    public abstract Collection createEntries();

    public abstract Collection createValues();

    public abstract Iterator entryIterator();

    /**
     * Taken from the cached map view, so a subclass that implements only createAsMap gets a key
     * set that matches it.
     */
    public Set createKeySet() {
        return asMap().keySet();
    }

    @Override
    public boolean isEmpty() {
        return size() == 0;
    }

    @Override
    public boolean containsValue(Object value) {
        // Each value of the map view is cast to the collection of one key's values; the search
        // stops at the first collection that holds the value.
        for (Object collection : asMap().values()) {
            if (((Collection) collection).contains(value)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Collection entries() {
        Collection result = this.entries;
        if (result == null) {
            result = createEntries();
            this.entries = result;
        }
        return result;
    }

    @Override
    public Set keySet() {
        Set result = this.keySet;
        if (result == null) {
            result = createKeySet();
            this.keySet = result;
        }
        return result;
    }

    @Override
    public Collection values() {
        Collection result = this.values;
        if (result == null) {
            result = createValues();
            this.values = result;
        }
        return result;
    }

    @Override
    public Map asMap() {
        Map result = this.asMap;
        if (result == null) {
            result = createAsMap();
            this.asMap = result;
        }
        return result;
    }

    @Override
    public String toString() {
        return asMap().toString();
    }
}
