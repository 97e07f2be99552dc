/*
 * Builds an iterator that walks several inner iterables in turn, using one of two sources chosen
 * by variant. Both paths hand an outer iterator to a FlatteningIterator whose current iterator
 * starts as the empty list.
 */
package unnamed;

import java.util.Iterator;

public final class ConcatIterable extends ChainableIterable {

    public final byte variant;

    public final Object source;

    @Override
    public final Iterator iterator() {

        // Variant 0 treats source as a SourceIterable. Every other variant treats it as an array
        // of Iterables.
        switch (variant) {
            case 0:
                Iterator iterator = ((SourceIterable) source).iterator();
                // Each element of the source iterator is passed through a TransformingIterator
                // built with a PropertyChecker of kind 11.
                PropertyChecker propertyChecker2 = new PropertyChecker((byte) 11);

                TransformingIterator transformingIterator = new TransformingIterator(iterator, propertyChecker2);

                FlatteningIterator flatteningIterator = new FlatteningIterator();
                flatteningIterator.currentIterator = ImmutableArrayList.EMPTY;
                flatteningIterator.outerIterators = transformingIterator;

                return flatteningIterator;
        }

        // The outer iterator is built from this object and the array's length.
        HeterogeneousHashMap heterogeneousHashMap = new HeterogeneousHashMap(this, ((Iterable[]) source).length);

        FlatteningIterator flatteningIterator = new FlatteningIterator();
        flatteningIterator.currentIterator = ImmutableArrayList.EMPTY;
        flatteningIterator.outerIterators = heterogeneousHashMap;

        return flatteningIterator;
    }

    public ConcatIterable(Object obj, byte b) {

        variant = b;
        source = obj;
    }
}
