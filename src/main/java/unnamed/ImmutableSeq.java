/*
 * Abstract read-only collection. add, addAll, remove, removeAll, retainAll and clear all throw
 * UnsupportedOperationException, while the reading methods are built on the subclass's
 * createIterator. The java.util stream and spliterator methods wrap their j$ counterparts (the *_2
 * methods) through the wrapper converters. toArray copies from a backing array when a subclass
 * exposes one, or else walks the iterator through copyInto. asImmutableList builds on toArray.
 */
package unnamed;

import j$.lang.Iterable$_CC;
import j$.util.Collection;
import j$.util.Collection$_CC;
import j$.util.Spliterator$Wrapper;
import j$.util.Spliterators;
import j$.util.stream.Stream$Wrapper;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Spliterator;
import java.util.function.Consumer;
import java.util.function.IntFunction;
import java.util.function.Predicate;
import java.util.stream.Stream;

public abstract class ImmutableSeq<E> extends AbstractCollection implements Serializable, Collection {
    @Override
    public final boolean add(Object e) {
        throw new UnsupportedOperationException();
    }

    public abstract ObjectIterator createIterator();

    @Override
    public final boolean addAll(java.util.Collection c) {
        throw new UnsupportedOperationException();
    }

    /**
     * Writes elements in iteration order from targetOffset and returns the index after the last
     * one written. For example, three elements at offset 2 fill slots 2 to 4 and return 5. The
     * caller must size the array, or ArrayIndexOutOfBoundsException is thrown.
     */
    public int copyInto(int targetOffset, Object[] array) {
        ObjectIterator i = createIterator();
        int j = targetOffset;

        while (i.hasNext()) {
            array[j++] = i.next();
        }

        return j;
    }

    @Override
    public final void clear() {
        throw new UnsupportedOperationException();
    }

    /**
     * Only valid on an ImmutableSetImpl: looks up the element's count in its backing collection.
     *
     * @param o The object to check for containment.
     */
    @Override
    public boolean contains(Object o) {
        return ((ImmutableSetImpl) this).backing.count(o) > 0;
    }

    public abstract boolean isPartialView();

    /**
     * Null means there is no backing array, so toArray falls back to copyInto. A subclass
     * returning an array must also override the start and end methods, which otherwise throw.
     */
    public Object[] internalArray() {
        return null;
    }

    public int internalArrayStart() {
        throw new UnsupportedOperationException();
    }

    public int internalArrayEnd() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void forEach(Consumer action) {
        Iterable$_CC.$default$forEach(this, action);
    }

    @Override
    public Stream parallelStream() {
        return Stream$Wrapper.convert(this.parallelStream_2());
    }

    @Override
    public final boolean remove(Object o) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean removeAll(java.util.Collection c) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeIf(Predicate filter) {
        return Collection$_CC.$default$removeIf(this, filter);
    }

    @Override
    public final boolean retainAll(java.util.Collection c) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Spliterator spliterator() {
        return Spliterator$Wrapper.convert(this.spliterator_2());
    }

    @Override
    public Stream stream() {
        return Stream$Wrapper.convert(this.stream_2());
    }

    @Override
    public final Object[] toArray(Object[] a) {
        // Throws NullPointerException for a null argument before any work is done.
        a.getClass();
        int size = this.size();
        if (a.length < size) {
            Object[] internal = this.internalArray();
            if (internal != null) {
                // Passing a.getClass() keeps the caller's array type, so a String[] argument gives
                // a String[] result.
                return Arrays.copyOfRange(internal, this.internalArrayStart(), this.internalArrayEnd(), a.getClass());
            }
            // copyOf(a, 0) yields an empty array of a's runtime type, which is then grown to
            // exactly size.
            Object[] result = a.length == 0 ? a : Arrays.copyOf(a, 0);
            a = Arrays.copyOf(result, size);
        }
        // A larger array gets a null right after the last element. For example, 2 elements in a
        // length-5 array set index 2 to null.
        if (a.length > size) {
            a[size] = null;
        }
        this.copyInto(0, a);
        return a;
    }

    @Override
    public j$.util.stream.Stream parallelStream_2() {
        return Collection$_CC.$default$parallelStream(this);
    }

    @Override
    public final j$.util.Spliterator spliterator_2() {
        // The int is the characteristics bitmask handed to Spliterators.spliterator, which also
        // reports the size taken from this collection.
        return Spliterators.spliterator(this, 1296);
    }

    @Override
    public j$.util.stream.Stream stream_2() {
        return Collection$_CC.$default$stream(this);
    }

    @Override
    public final Object[] toArray() {
        // For an empty collection nothing is copied and the shared EMPTY_ARRAY itself is returned.
        // Otherwise a new Object[] of exact size is returned.
        return this.toArray(EMPTY_ARRAY);
    }

    @Override
    public Object[] toArray(IntFunction generator) {
        return Collection$_CC.$default$toArray(this, generator);
    }

    public static final Object[] EMPTY_ARRAY;

    public ImmutableList asImmutableList() {
        Object[] array;
        int length;
        // Empty collections share the single RegularImmutableList.EMPTY instance instead of
        // allocating a new list.
        if (this.isEmpty()) {
            ImmutableListIterator emptyIterator = ImmutableList.EMPTY_ITERATOR;
            return RegularImmutableList.EMPTY;
        }
        // The array is sized exactly to size(), so its length is the list length handed to
        // ofArray.
        array = this.toArray(EMPTY_ARRAY);
        length = array.length;
        ImmutableListIterator emptyIterator = ImmutableList.EMPTY_ITERATOR;
        return ImmutableList.ofArray(length, array);
    }

    static {
        EMPTY_ARRAY = new Object[0];
    }
}
