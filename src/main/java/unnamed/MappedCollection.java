/*
 * A live, lazily mapped view: size and clear act on the source, and each pass of the iterator
 * applies the function anew, with removal going to the source.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

/** A view of a collection with each element given through a function. */
public final class MappedCollection extends AbstractCollection {
    public final Collection source;
    public final TransformFunction function;

    public MappedCollection(Collection source, TransformFunction function) {
        this.source = source;
        this.function = function;
    }

    @Override
    public Iterator iterator() {
        return new MappedIterator(this.source.iterator(), this.function);
    }

    @Override
    public int size() {
        // Counts source elements, even when the function maps two of them to equal values.
        return this.source.size();
    }

    @Override
    public void clear() {
        this.source.clear();
    }
}
