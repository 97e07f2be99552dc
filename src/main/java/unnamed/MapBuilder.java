/*
 * Gathers key-value pairs into a LinkedHashMap, so entries keep the order of their first put, and
 * remembers whether any key came twice. build checks that flag when asked and hands a fresh copy
 * to a BuiltMap. The BuiltMap's entry set, key set and values are read-only views over that copy,
 * walked through iteratorOf.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects entries in the order they come and builds a read-only map of them.
 */
public final class MapBuilder {
    private final LinkedHashMap entries;
    private boolean duplicates;

    public MapBuilder(int expectedSize) {
        // Sizes the table so expectedSize entries fit below the 0.75 load factor: 12 gives
        // 12*4/3+1 = 17. Zero or a negative size is raised to 1, which gives 2.
        this.entries = new LinkedHashMap(Math.max(expectedSize, 1) * 4 / 3 + 1);
    }

    public MapBuilder put(Object key, Object value) {
        // Nulls are refused before the map is touched, so a failed put leaves the builder as it
        // was.
        if (key == null || value == null) {
            throw new NullPointerException("null key or value: " + key + "=" + value);
        }
        // Values are never null, so a non-null return means the key was already there. The value
        // is replaced, but the key keeps its first place in the order, and the flag stays set for
        // the builder's life.
        if (this.entries.put(key, value) != null) {
            this.duplicates = true;
        }
        return this;
    }

    public MapBuilder putAll(Collection entrySet) {
        for (Object entry : entrySet) {
            // Each element must be a Map.Entry, or the cast throws; entries put before a failing
            // one stay in the builder.
            put(((Map.Entry) entry).getKey(), ((Map.Entry) entry).getValue());
        }
        return this;
    }

    /**
     * With throwIfDuplicateKeys a key given twice fails the build; otherwise the last value wins.
     */
    public AdInsertionCallback build(boolean throwIfDuplicateKeys) {
        if (throwIfDuplicateKeys && this.duplicates) {
            throw new IllegalArgumentException("Multiple entries with same key");
        }
        // The copy keeps later puts on this builder out of maps already built.
        return new BuiltMap(new LinkedHashMap(this.entries));
    }

    /**
     * The read-only map a builder makes; it keeps its own copy of the entries.
     */
    static final class BuiltMap extends AdInsertionCallback {
        private final LinkedHashMap map;

        BuiltMap(LinkedHashMap map) {
            this.map = map;
        }

        @Override
        public Object get(Object key) {
            return this.map.get(key);
        }

        @Override
        public int size() {
            return this.map.size();
        }

        @Override
        public ReadOnlySet createEntrySet() {
            // Each entry is rebuilt as a SimpleImmutableEntry, so setValue on it throws instead of
            // writing into the map.
            LinkedHashMap<Object, Object> copy = this.map;
            java.util.ArrayList list = new java.util.ArrayList(copy.size());
            for (Map.Entry entry : copy.entrySet()) {
                list.add(new AbstractMap.SimpleImmutableEntry(entry.getKey(), entry.getValue()));
            }
            return new View(list);
        }

        @Override
        public ReadOnlySet createKeySet() {
            // Keys of a map are distinct, which View relies on.
            return new View(this.map.keySet());
        }

        @Override
        public ImmutableSeq createValues() {
            final Collection values = this.map.values();
            return new ImmutableSeq() {
                @Override
                public ObjectIterator createIterator() {
                    return iteratorOf(values);
                }

                @Override
                public Iterator iterator() {
                    return createIterator();
                }

                @Override
                public int size() {
                    return values.size();
                }

                @Override
                public boolean contains(Object o) {
                    return values.contains(o);
                }

                @Override
                public boolean isPartialView() {
                    return true;
                }
            };
        }
    }

    /**
     * A read-only set over elements that are known to be distinct.
     */
    static final class View extends ReadOnlySet {
        private final Collection elements;

        View(Collection elements) {
            this.elements = elements;
        }

        @Override
        public ObjectIterator createIterator() {
            return iteratorOf(this.elements);
        }

        @Override
        public Iterator iterator() {
            return createIterator();
        }

        @Override
        public int size() {
            return this.elements.size();
        }

        @Override
        public boolean contains(Object o) {
            return this.elements.contains(o);
        }

        @Override
        public boolean isPartialView() {
            return true;
        }
    }

    static ObjectIterator iteratorOf(Collection elements) {
        // Only hasNext and next are forwarded, so the wrapped collection's own remove is never
        // reached through this iterator.
        final Iterator it = elements.iterator();
        return new ObjectIterator() {
            @Override
            public boolean hasNext() {
                return it.hasNext();
            }

            @Override
            public Object next() {
                return it.next();
            }
        };
    }
}
