/*
 * Presents a collection whose iterator wraps the delegate's iterator in a MappingIterator with
 * predicate. size, isEmpty and clear go straight to the delegate, so size counts every delegate
 * element.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;
import java.util.Objects;

public final class FilteredCollection extends AbstractCollection {
    public final Collection delegate;
    public final ElementFunction predicate;

    public FilteredCollection(Collection unfiltered, ElementFunction predicate) {
        // A null collection throws NullPointerException here; predicate is not checked.
        Objects.requireNonNull(unfiltered);
        this.delegate = unfiltered;
        this.predicate = predicate;
    }

    @Override
    public void clear() {
        this.delegate.clear();
    }

    @Override
    public boolean isEmpty() {
        return this.delegate.isEmpty();
    }

    @Override
    public Iterator iterator() {
        Iterator each = this.delegate.iterator();
        return new MappingIterator(each, this.predicate);
    }

    @Override
    public int size() {
        return this.delegate.size();
    }
}
