/*
 * Filters lazily. Each call to iterator wraps a fresh iterator of the source, and the predicate
 * runs once per element, only when hasNext looks ahead.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A view of an iterable that yields only the elements the predicate accepts, tested as the
 * iteration reaches them.
 */
public final class FilteredIterable implements Iterable {
    public final Iterable source;
    public final ItemPredicate predicate;
    public final byte kind;

    public FilteredIterable(Iterable source, ItemPredicate predicate, byte kind) {
        this.source = source;
        this.predicate = predicate;
        this.kind = kind;
    }

    @Override
    public Iterator iterator() {
        Iterator iterator = this.source.iterator();
        ItemPredicate predicate = this.predicate;
        return new Iterator() {
            private Object next;
            private boolean ready;

            @Override
            public boolean hasNext() {
                // The match found is held with ready set, so repeated hasNext calls don't skip
                // elements. With [1, 2, 3, 4] and an even test, hasNext reads 1 and 2 and holds 2.
                while (!this.ready && iterator.hasNext()) {
                    Object item = iterator.next();
                    if (predicate.apply(item)) {
                        this.next = item;
                        this.ready = true;
                    }
                }
                return this.ready;
            }

            @Override
            public Object next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                this.ready = false;
                Object item = this.next;
                // Clearing next drops the reference to the returned element.
                this.next = null;
                return item;
            }
        };
    }
}
