/*
 * Fixed-size List view over the slice [start, end) of an int array, boxing each value on read.
 * Writes through set go into the shared array, so the array, this view and any subList of it all
 * see them. Search, equality and hashing scan only the slice and report indexes relative to start.
 * The view expects a non-empty slice: isEmpty is always false and toString reads values[start],
 * and subList returns Collections.emptyList rather than an empty view.
 */
package unnamed;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

public final class IntArrayView extends AbstractList implements RandomAccess, Serializable {
    public final int[] values;
    public final int start;
    public final int end;

    public IntArrayView(int start, int end, int[] values) {
        this.values = values;
        this.start = start;
        this.end = end;
    }

    @Override
    public final boolean contains(Object target) {
        if (target instanceof Integer) {
            int value = (Integer) target;
            // break found leaves the block before i is reset to -1, so i stays at the matching
            // position on a match and becomes -1 otherwise.
            int i = this.start;

            // Iterate through the range of the hosting array
            // looking for the value
            found:
            {
                while (i < this.end) {
                    if (this.values[i] == value) {
                        break found;
                    }
                    i++;
                }
                i = -1;
            }
            return i != -1;
        }

        return false;
    }

    @Override
    public final boolean equals(Object other) {
        // Two views are compared element by element over their own slices, so views over different
        // arrays or offsets can be equal. Any other list falls back to AbstractList's comparison.
        if (other == this) {
            return true;
        } else if (other instanceof IntArrayView) {
            IntArrayView that = (IntArrayView) other;
            int size = this.size();
            if (that.size() != size) {
                return false;
            } else {
                // Iterate through the two ranges being compared, breaking out early if we
                // find a pair of elements that is not equal
                for (int i = 0; i < size; ++i) {
                    int v1 = this.values[this.start + i];
                    int v2 = that.values[that.start + i];
                    if (!(v1 == v2)) {
                        return false;
                    }
                }
                return true;
            }
        } else {
            return super.equals(other);
        }
    }

    @Override
    public final Object get(int index) {
        // The index is relative to the view; the position in the array is start + index.
        MiscUtils.checkElementIndex(index, this.size());
        return this.values[this.start + index];
    }

    @Override
    public final int hashCode() {
        // List hash code computed over the range of the backing array.
        int hash = 1;

        // Uses the same formula as List.hashCode on boxed Integers, so it matches any equal List;
        // for example, values 1, 2 give 31*(31*1+1)+2 = 994.
        for (int i = this.start; i < this.end; ++i) {
            hash = 31 * hash + this.values[i];
        }

        return hash;
    }

    @Override
    public final int indexOf(Object target) {
        int i;
        if (target instanceof Integer) {
            int last = (Integer) target;

            i = this.start;

            found:
            {
                while (i < this.end) {
                    if (this.values[i] == last) {
                        break found;
                    }
                    i++;
                }
                i = -1;
            }

            // Converts the array position back to a view index: with start 3 and a match at
            // values[5], the result is 2.
            return i >= 0 ? i - this.start : -1;
        }

        return -1;
    }

    @Override
    public final boolean isEmpty() {
        return false;
    }

    @Override
    public final int lastIndexOf(Object target) {
        int i;
        if (target instanceof Integer) {
            int last = (Integer) target;

            // Scans down from the last element of the slice, so the highest matching index wins.
            i = this.end - 1;

            while (true) {
                if (i < this.start) {
                    i = -1;
                    break;
                } else if (this.values[i] == last) {
                    break;
                }
                i--;
            }

            return i >= 0 ? i - this.start : -1;
        }
        return -1;
    }

    @Override
    public final Object set(int index, Object value) {
        // A non-Integer fails on this cast, before the index check. A null passes the cast and
        // fails when unboxed at the store. The old value is returned boxed.
        Integer integer = (Integer) value;
        MiscUtils.checkElementIndex(index, this.size());
        int[] array = this.values;
        int position = this.start + index;
        int previous = array[position];
        array[position] = integer;
        return previous;
    }

    @Override
    public final int size() {
        return this.end - this.start;
    }

    @Override
    public final List subList(int fromIndex, int toIndex) {
        MiscUtils.checkPositionIndexes(fromIndex, toIndex, this.size());
        // Sublist bounds are relative to this view and shifted by start; the new view shares the
        // same array.
        return fromIndex == toIndex ? Collections.emptyList() : new IntArrayView(this.start + fromIndex, this.start + toIndex, this.values);
    }

    @Override
    public final String toString() {
        // The capacity guess allows about five characters per element.
        StringBuilder sb = new StringBuilder(this.size() * 5);
        sb.append('[').append(this.values[this.start]);
        int i = this.start + 1;

        while (i < this.end) {
            sb.append(", ").append(this.values[i]);
            ++i;
        }
        return sb.append(']').toString();
    }
}
