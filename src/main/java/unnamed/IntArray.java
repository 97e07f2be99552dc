/*
 * Wraps a list of ints as a backing array plus a count of the leading entries in use. Equality,
 * hashing, lookup and formatting look only at those entries. Factories build instances from a
 * single value, from a copy of an array, or from an array with a zero put in front. The
 * constructor itself neither copies nor checks its arguments.
 */
package unnamed;

import java.io.Serializable;
import java.util.Arrays;

public final class IntArray implements Serializable {

    /**
     * Number of leading entries of values that belong to the list; entries at or beyond it are
     * ignored by every method here.
     */
    public final int size;
    public final int[] values;

    public static final IntArray EMPTY = new IntArray(new int[0], 0);

    /**
     * Keeps the given array by reference, so later writes to it show through, and size is not
     * checked against values.length.
     */
    public IntArray(int[] values, int size) {
        this.values = values;
        this.size = size;
    }

    public static IntArray of(int i0) {
        return new IntArray(new int[]{i0}, 1);
    }

    public static IntArray copyOf(int[] values) {
        // Every empty input returns the shared EMPTY instance; any other input is copied, so later
        // changes to the caller's array do not reach the result.
        return values.length == 0 ? IntArray.EMPTY : new IntArray(Arrays.copyOf(values, values.length), values.length);
    }

    public static IntArray prefixedWithZero(int... array) {
        // Keeps array.length + 1 from overflowing int. For example, prefixedWithZero(7, 9) yields
        // values [0, 7, 9] with size 3.
        MiscUtils.checkArgumentObject(array.length <= Integer.MAX_VALUE - 1, "the total number of elements must fit in an int");
        int[] target = new int[array.length + 1];
        target[0] = 0;
        System.arraycopy(array, 0, target, 1, array.length);
        return new IntArray(target, array.length + 1);
    }

    public boolean contains(int value) {
        for (int i = 0; i < this.size; i++) {
            if (this.values[i] == value) {
                return true;
            }
        }
        return false;
    }

    public int get(int index) {
        // An index below values.length but at or past size is rejected by this check rather than
        // read.
        MiscUtils.checkElementIndex(index, this.size);
        return this.values[index];
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof IntArray)) {
            return false;
        }
        IntArray that = (IntArray) other;
        if (this.size != that.size) {
            return false;
        }
        for (int i = 0; i < this.size; i++) {
            if (this.get(i) != that.get(i)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        for (int i = 0; i < this.size; i++) {
            // Same formula as Arrays.hashCode, but over the first size entries only, so equal
            // lists hash alike whatever follows them; for [1, 2] it gives 31 * (31 * 1 + 1) + 2 =
            // 994.
            result = 31 * result + this.values[i];
        }
        return result;
    }

    @Override
    public String toString() {
        if (this.size == 0) {
            return "[]";
        }
        // Capacity is an estimate of five characters per element; the builder grows if the text is
        // longer.
        StringBuilder builder = new StringBuilder(5 * this.size);
        builder.append('[');
        builder.append(this.values[0]);
        for (int i = 1; i < this.size; i++) {
            builder.append(", ").append(this.values[i]);
        }
        builder.append(']');
        return builder.toString();
    }
}
