/*
 * Provides the read-only base for a map. Its mutating Map methods (put, putAll, single-argument
 * remove and clear) always throw UnsupportedOperationException, and lookups rest on the subclass's
 * get and createEntrySet. The entry, key and value views are built on first request and then kept
 * in the three transient cache fields, so each view is created once per instance. keySet and
 * values work only in subclasses that override createKeySet and createValues. copyOf and builder
 * feed entries into MapBuilder, and equals, hashCode and toString are computed by helpers over
 * this map and its cached entry set.
 */
package unnamed;

import j$.util.Map$_CC;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

public abstract class AdInsertionCallback implements Map, Serializable {
    public static final Map.Entry[] EMPTY_ENTRIES = new Map.Entry[0];
    /**
     * These fields are transient, so after deserialization they start null and the cached getters
     * rebuild them on demand.
     */
    public transient ReadOnlySet entrySetCache;
    public transient ReadOnlySet keySetCache;
    public transient ImmutableSeq valuesCache;

    /**
     * Starts the builder with room for 4 entries, the same fallback that copyOf uses when a size
     * is unknown.
     */
    public static MapBuilder builder() {
        return new MapBuilder(4);
    }

    public static AdInsertionCallback copyOf(Map map) {
        // An existing instance is returned as it is only when it is not a SortedMap and not a
        // partial view. Any other map, including a partial view, is copied entry by entry.
        if ((map instanceof AdInsertionCallback) && !(map instanceof SortedMap)) {
            AdInsertionCallback adInsertionCallback = (AdInsertionCallback) map;
            if (!adInsertionCallback.isPartialView()) {
                return adInsertionCallback;
            }
        }
        Collection entrySet = map.entrySet();
        // Sizes the builder from the entry set when its size is known, so a 10-entry map gives
        // capacity 10; otherwise the capacity falls back to 4.
        MapBuilder mapBuilder = new MapBuilder(IterableUtils.hasKnownSize(entrySet) ? entrySet.size() : 4);
        mapBuilder.putAll(entrySet);
        return mapBuilder.build(true);
    }

    @Override // java.util.Map
    public final void clear() {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.Map
    public Object compute(Object key, BiFunction function) {
        return Map$_CC.$default$compute(this, key, function);
    }

    @Override // java.util.Map
    public Object computeIfAbsent(Object key, Function function) {
        return Map$_CC.$default$computeIfAbsent(this, key, function);
    }

    @Override // java.util.Map
    public Object computeIfPresent(Object key, BiFunction function) {
        return Map$_CC.$default$computeIfPresent(this, key, function);
    }

    @Override // java.util.Map
    public final boolean containsKey(Object key) {
        // Presence is judged by get returning non-null, so subclasses must return null for missing
        // keys. A key mapped to null counts as absent here, and getOrDefault treats it the same
        // way.
        return get(key) != null;
    }

    @Override // java.util.Map
    public final boolean containsValue(Object value) {
        // Goes through the cached values view, so it throws AssertionError unless the subclass
        // overrides createValues.
        return cachedValues().contains(value);
    }

    /**
     * Subclasses that expose keySet must override this, because cachedKeySet calls it on first
     * use.
     */
    public ReadOnlySet createKeySet() {
        throw new AssertionError("should never be called");
    }

    public ImmutableSeq createValues() {
        throw new AssertionError("should never be called");
    }

    @Override // java.util.Map
    public Set entrySet() {
        return cachedEntrySet();
    }

    @Override // java.util.Map
    public final boolean equals(Object obj) {
        return FileUtils.mapEquals(this, obj);
    }

    public ReadOnlySet cachedEntrySet() {
        ReadOnlySet readOnlySet = this.entrySetCache;
        if (readOnlySet == null) {
            // Built once; later calls, including those from entrySet and hashCode, reuse the same
            // set.
            readOnlySet = createEntrySet();
            this.entrySetCache = readOnlySet;
        }
        return readOnlySet;
    }

    @Override // java.util.Map
    public void forEach(BiConsumer consumer) {
        Map$_CC.$default$forEach(this, consumer);
    }

    /**
     * Returning true here makes copyOf build a fresh copy instead of handing back this instance.
     */
    public boolean isPartialView() {
        return false;
    }

    @Override // java.util.Map
    public final Object getOrDefault(Object key, Object defaultValue) {
        Object value = get(key);
        if (value != null) {
            return value;
        }
        return defaultValue;
    }

    public ReadOnlySet cachedKeySet() {
        ReadOnlySet readOnlySet = this.keySetCache;
        if (readOnlySet == null) {
            readOnlySet = createKeySet();
            this.keySetCache = readOnlySet;
        }
        return readOnlySet;
    }

    @Override // java.util.Map
    public final int hashCode() {
        // Forces the entry set to be created if it has not been cached yet.
        return HashUtils.setHashCode(cachedEntrySet());
    }

    public ImmutableSeq cachedValues() {
        ImmutableSeq immutableSeq = this.valuesCache;
        if (immutableSeq == null) {
            immutableSeq = createValues();
            this.valuesCache = immutableSeq;
        }
        return immutableSeq;
    }

    @Override // java.util.Map
    public final boolean isEmpty() {
        return size() == 0;
    }

    @Override // java.util.Map
    public Set keySet() {
        return cachedKeySet();
    }

    @Override // java.util.Map
    public Object merge(Object key, Object value, BiFunction function) {
        return Map$_CC.$default$merge(this, key, value, function);
    }

    @Override // java.util.Map
    public final Object put(Object key, Object value) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.Map
    public final void putAll(Map map) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.Map
    public Object putIfAbsent(Object key, Object value) {
        return Map$_CC.$default$putIfAbsent(this, key, value);
    }

    @Override // java.util.Map
    public final Object remove(Object key) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.Map
    public Object replace(Object key, Object value) {
        return Map$_CC.$default$replace(this, key, value);
    }

    @Override // java.util.Map
    public void replaceAll(BiFunction function) {
        Map$_CC.$default$replaceAll(this, function);
    }

    @Override // java.util.Map
    public final String toString() {
        return FileUtils.mapToString(this);
    }

    @Override // java.util.Map
    public Collection values() {
        return cachedValues();
    }

    @Override // java.util.Map
    public boolean replace(Object key, Object oldValue, Object newValue) {
        return Map$_CC.$default$replace(this, key, oldValue, newValue);
    }

    @Override // java.util.Map
    public boolean remove(Object key, Object value) {
        return Map$_CC.$default$remove(this, key, value);
    }

    public abstract ReadOnlySet createEntrySet();

    @Override // java.util.Map
    public abstract Object get(Object key);
}
