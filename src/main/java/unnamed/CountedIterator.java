/*
 * Flattens an iterator of MultisetEntry objects, repeating each entry's element by its count;
 * repeatCount and currentValue carry the current entry between next() calls.
 */
package unnamed;

import java.util.Objects;

import java.util.Iterator;

/**
 * Returns each entry's element as many times as its count.
 */
public final class CountedIterator extends ObjectIterator {
   public final Iterator source;
   public int repeatCount;
   public Object currentValue;

   public CountedIterator(ObjectIterator source) {
       this.source = source;
   }

   @Override
   public final boolean hasNext() {
      return this.repeatCount > 0 || this.source.hasNext();
   }

    @Override
    public final Object next() {
        int remaining = this.repeatCount;
        // The source advances only once the current element's copies are used up: a count of 3
        // gives three calls, leaving repeatCount at 2, 1, then 0.
        if (remaining <= 0) {
            MultisetEntry entry = (MultisetEntry) this.source.next();
            this.currentValue = entry.element;
            remaining = entry.count();
        }

        this.repeatCount = remaining - 1;
        Object value = this.currentValue;
        // A null element throws here rather than being returned.
        Objects.requireNonNull(value);
        return value;
    }
}
