package unnamed;

import java.util.Iterator;

/**
 * An iterator of an immutable collection: it can't remove elements.
 */
public abstract class ObjectIterator<E> implements Iterator<E> {

    protected ObjectIterator() {
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Immutable collection");
    }
}
