/*
 * Iterator over boxed int values that starts at start and adds step each time until the value
 * equals end, which is also returned. A start already past end in the step's direction gives an
 * empty iterator.
 */
package unnamed;

import java.util.Iterator;

public final class RangeIterator implements Iterator, ValueCollection {
    public final int step;
    public final int end;
    public boolean hasMore;
    public int current;

    public RangeIterator(int start, int end, int step) {
        this.step = step;
        this.end = end;
        boolean inRange = step > 0 ? start <= end : start >= end;
        this.hasMore = inRange;
        // For an empty range, current is set to end with hasMore false, so next sees current ==
        // end and takes the error path.
        this.current = !inRange ? end : start;
    }

    @Override
    public final boolean hasNext() {
        return this.hasMore;
    }

    @Override
    public final Object next() {
        int value = this.current;
        // The value equal to end is returned once and clears hasMore; for example, start 0, end 6
        // and step 3 give 0, 3, 6.
        if (value == this.end) {
            if (!this.hasMore) {
                ExtractorFactoryAdapter.throwNoSuchElement();
                return null;
            }
            this.hasMore = false;
        } else {
            this.current = value + this.step;
        }
        return value;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
