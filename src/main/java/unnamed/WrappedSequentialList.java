/*
 * Presents a delegate List as a sequential list. Iteration goes through a MappingListIterator
 * built over the delegate's own iterator and this list. size, isEmpty and removeRange act directly
 * on the delegate.
 */
package unnamed;

import java.io.Serializable;
import java.util.AbstractSequentialList;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

public final class WrappedSequentialList extends AbstractSequentialList implements Serializable {
    public final List delegate;
    public final ResultFunction converter;

    public WrappedSequentialList(List delegate, ResultFunction converter) {

        // A null delegate fails here with NullPointerException; the converter is not checked.
        Objects.requireNonNull(delegate);
        this.delegate = delegate;
        this.converter = converter;
    }

    @Override
    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    @Override
    public ListIterator listIterator(int i) {
        return new MappingListIterator(this, delegate.listIterator(i), (byte) 1);
    }

    @Override
    public void removeRange(int fromIndex, int toIndex) {
        // Clearing the delegate's subList view removes that range from the delegate itself.
        delegate.subList(fromIndex, toIndex).clear();
    }

    @Override
    public int size() {
        return delegate.size();
    }
}
