/*
 * Flattens a multimap view into one iterator of key-value entries. It walks the outer entry set
 * and, for each key, the sequence of values stored under that key.
 */
package unnamed;

import java.util.Objects;

import java.util.Map;

public final class MultimapEntryIterator extends ObjectIterator
{
    public ObjectIterator current;
    public Object currentKey;
    public final ObjectIterator outer;

    public MultimapEntryIterator(ImmutableMultimapView multimapView) {
        this.outer = multimapView.map.cachedEntrySet().createIterator();
        this.currentKey = null;
        // Starts on the empty list so the first call to next pulls the first outer entry.
        this.current = ImmutableArrayList.EMPTY;
    }

    public final boolean hasNext() {
        return this.current.hasNext() || this.outer.hasNext();
    }

    public final Object next() {
        KeyValueEntry keyValueEntry;
        // Moves to the next key only once the current key's values are used up, so all values of
        // one key come out before the next key.
        if (!this.current.hasNext()) {
            Map.Entry entry = (Map.Entry) this.outer.next();
            this.currentKey = entry.getKey();
            this.current = ((ImmutableSeq) entry.getValue()).createIterator();
        }
        Object currentKey = this.currentKey;
        Objects.requireNonNull(currentKey);
        keyValueEntry = new KeyValueEntry(currentKey, this.current.next());
        return keyValueEntry;
    }
}
