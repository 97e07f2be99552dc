/*
 * List iterator over a wrapped list that passes each element it returns through the source list's
 * converter and rejects add and set. The id chooses which wrapper type the source is cast to: 0
 * for WrappedRandomAccessList, any other value for WrappedSequentialList. Index queries and
 * hasPrevious go straight to the delegate.
 */
package unnamed;

import java.util.AbstractList;
import java.util.ListIterator;

public final class MappingListIterator extends TransformingIterator implements ListIterator {
    public final byte id;
    public final AbstractList source;

    public MappingListIterator(AbstractList abstractList, ListIterator listIterator, byte b) {
        super(listIterator);
        this.id = b;
        this.source = abstractList;
    }

    @Override
    public final Object transform(Object obj) {
        switch (this.id) {
            case 0:
                return ((WrappedRandomAccessList) this.source).converter.apply(obj);
            default:
                return ((WrappedSequentialList) this.source).converter.apply(obj);
        }
    }

    @Override
    public final void add(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean hasPrevious() {
        return ((ListIterator) this.delegate).hasPrevious();
    }

    @Override
    public final int nextIndex() {
        return ((ListIterator) this.delegate).nextIndex();
    }

    @Override
    public final Object previous() {
        // Backward steps are converted too, so both directions yield the same mapped values.
        return transform(((ListIterator) this.delegate).previous());
    }

    @Override
    public final int previousIndex() {
        return ((ListIterator) this.delegate).previousIndex();
    }

    @Override
    public final void set(Object obj) {
        throw new UnsupportedOperationException();
    }
}
