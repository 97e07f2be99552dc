/*
 * Every read, removal, size and iteration goes straight to the source map, so the view keeps no
 * state of its own. Each value is passed with its key to combineList at the moment it is read, and
 * the result is not cached. Putting a value goes to AbstractMap's put, which throws
 * UnsupportedOperationException, and entries come out immutable.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/** A view of a map whose values are combined with their key by a function as they are read. */
public final class TransformedMap extends AbstractMap {
    public final Map source;
    public final CallbackDispatcher2 function;

    public TransformedMap(Map source, CallbackDispatcher2 function) {
        this.source = source;
        this.function = function;
    }

    @Override
    public Object get(Object key) {
        Object value = this.source.get(key);
        // The containsKey check tells a key mapped to null from a missing key: a present null is
        // still combined, while a missing key gives null without calling the function.
        return value != null || this.source.containsKey(key) ? this.function.combineList(key, value) : null;
    }

    @Override
    public boolean containsKey(Object key) {
        return this.source.containsKey(key);
    }

    @Override
    public Object remove(Object key) {
        // The key is checked before removing, so the function is only called for a key that was
        // there, and it gets the removed value.
        return this.source.containsKey(key) ? this.function.combineList(key, this.source.remove(key)) : null;
    }

    @Override
    public int size() {
        return this.source.size();
    }

    @Override
    public Set entrySet() {
        return new AbstractSet() {
            @Override
            public Iterator iterator() {
                final Iterator entries = TransformedMap.this.source.entrySet().iterator();
                return new Iterator() {
                    @Override
                    public boolean hasNext() {
                        return entries.hasNext();
                    }

                    @Override
                    public Object next() {
                        Map.Entry entry = (Map.Entry) entries.next();
                        // A new immutable entry is built on each step, so setValue on it throws
                        // instead of writing to the source.
                        return new SimpleImmutableEntry(entry.getKey(), TransformedMap.this.function.combineList(entry.getKey(), entry.getValue()));
                    }

                    @Override
                    public void remove() {
                        // Removing through the iterator removes the entry from the source map
                        // itself.
                        entries.remove();
                    }
                };
            }

            @Override
            public int size() {
                return TransformedMap.this.source.size();
            }
        };
    }
}
