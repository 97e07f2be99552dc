/*
 * Immutable list backed by the first count slots of an array, exposed whole through the
 * internal-array accessors, so start is 0 and end is count.
 */
package unnamed;

import java.util.Objects;

public final class RegularImmutableList extends ImmutableList {

    /**
     * Shared empty instance with a zero-length array and count 0.
     */
    public static final RegularImmutableList EMPTY = new RegularImmutableList(new Object[0], 0);
    /**
     * May be longer than count; only indexes below count are list elements.
     */
    public final transient Object[] elements;
    public final transient int count;

    public RegularImmutableList(Object[] elements, int count) {
        this.elements = elements;
        this.count = count;
    }

    /**
     * Copies count elements into objArr starting at i and returns the next free index: i 2 and
     * count 3 give 5.
     */
    @Override
    public final int copyInto(int i, Object[] objArr) {
        Object[] objArr2 = this.elements;
        int i2 = this.count;
        System.arraycopy(objArr2, 0, objArr, i, this.count);
        return i + i2;
    }

    @Override
    public final Object[] internalArray() {
        return this.elements;
    }

    @Override
    public final int internalArrayEnd() {
        return this.count;
    }

    @Override
    public final int internalArrayStart() {
        return 0;
    }

    @Override
    public final boolean isPartialView() {
        return false;
    }

    @Override
    public final Object get(int i) {
        // Bounds are checked against count, not the array length, and a null slot throws.
        ArgumentChecks.checkElementIndex(i, this.count);
        Object cast = this.elements[i];
        Objects.requireNonNull(cast);
        return cast;
    }

    @Override
    public final int size() {
        return this.count;
    }
}
