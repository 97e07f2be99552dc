/*
 * Keeps a tally per element in a CountMap, with copy-on-write. While needsCopy is set, the next
 * insert first replaces the shared map with a private copy, and only then adds to the element's
 * tally.
 */
package unnamed;

import java.util.Objects;

public final class ListBuilder extends BufferGrowth {
    public CountMap list;
    public boolean needsCopy;

    @Override
    public final BufferGrowth wrap(Object element) {
        // Adds one occurrence and returns this builder, so calls can chain.
        this.insertAt(1, element);
        return this;
    }

    public final void insertAt(int count, Object element) {
        Objects.requireNonNull(this.list);
        // A zero count returns before any copy, so needsCopy stays set; the list must still be
        // non-null, or requireNonNull throws.
        if (count == 0) {
            return;
        }
        // Copy the shared map before modifying it.
        if (this.needsCopy) {
            CountMap source = this.list;
            CountMap copy = new CountMap();
            copy.init(source.size);
            int index;
            if (source.size == 0) {
                index = -1;
            } else {
                index = 0;
            }
            while (index != -1) {
                MiscUtils.checkElementIndex(index, source.size);
                Object key = source.keys[index];
                MiscUtils.checkElementIndex(index, source.size);
                // Each key is put with its own count, in index order, into a map presized to the
                // source's size.
                copy.put(source.counts[index], key);
                if (index + 1 < source.size) {
                    index = index + 1;
                } else {
                    index = -1;
                }
            }
            this.list = copy;
        }
        this.needsCopy = false;
        // A null element throws NullPointerException here, after any copy has been made.
        element.getClass();
        CountMap current = this.list;
        // The new tally is what get returns plus count; for example, an element at 2 with count 3
        // ends at 5.
        current.put(current.get(element) + count, element);
    }
}
