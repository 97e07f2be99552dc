/*
 * A skeletal multimap. Containment, removal, equality, hash code and string form all go through
 * the map view that asMap returns, which maps each key to its collection of values. The asMap,
 * entries, keySet and values views are built on first request by the matching create method and
 * then cached in transient fields, so later calls return the same object. Subclasses must override
 * createAsMap and createKeySet, whose defaults throw AssertionError, and must supply
 * entryIterator.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class AbstractMultimap implements ay1 {

    /**
     * Null until asMap first runs; being transient, it is not serialized and is rebuilt on demand
     * after deserialization.
     */
    public transient Map asMap;

    public transient Collection values;

    public transient Collection entries;

    public transient Set keySet;

    public AbstractMultimap() {}

    @Override
    public Map asMap() {
        Map result = this.asMap;
        if (result == null) {
            result = createAsMap();
            this.asMap = result;
        }
        return result;
    }

    public final boolean containsEntry(Object key, Object value) {
        Collection collection = (Collection) asMap().get(key);
        // A key absent from the map yields null here, so the result is false rather than an
        // exception.
        return collection != null && collection.contains(value);
    }

    public boolean containsValue(Object value) {
        // Checks each key's collection in turn, so the cost grows with the total number of stored
        // values.
        for (Collection collection : (Collection<Collection>) asMap().values()) {
            if (collection.contains(value)) {
                return true;
            }
        }
        return false;
    }

    public Map createAsMap() {
        throw new AssertionError("should never be called");
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof ay1) {
            ay1 multimap = (ay1) obj;
            // Equal whenever the two map views are equal, whatever the concrete classes; this map
            // view is compared with the result of b on the other multimap.
            return asMap().equals(multimap.b());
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

    public Collection createEntries() {
        // Set-backed multimaps get a set-typed entry view, and all others get t2 built with flag
        // 0, while createValues builds t2 with flag 1.
        if (this instanceof SetBackedMultimap) {
            return new SetWrapper(this, (byte) 0);
        }
        return new t2(this, (byte) 0);
    }

    @Override
    public Set keySet() {
        Set keySet = this.keySet;
        if (keySet == null) {
            keySet = createKeySet();
            this.keySet = keySet;
        }
        return keySet;
    }

    public Set createKeySet() {
        throw new AssertionError("unreachable");
    }

    @Override
    public final int hashCode() {
        return asMap().hashCode();
    }

    @Override
    public boolean isEmpty() {
        return size() == 0;
    }

    public final void putAll(String key, ArrayList values) {
        // An empty list returns before get is called, so no collection is requested for the key.
        if (!values.isEmpty()) {
            get(key).addAll(values);
        }
    }

    @Override
    public boolean remove(Object key, Object value) {
        Collection collection = (Collection) asMap().get(key);
        // Removes one occurrence through the key's collection; the result is false when the key is
        // absent or the value was not there.
        return collection != null && collection.remove(value);
    }

    @Override
    public final String toString() {
        return asMap().toString();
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

    public Collection createValues() {
        return new t2(this, (byte) 1);
    }

    public abstract Iterator entryIterator();

    public AbstractMultimap(int i) {}
}
