/*
 * Long array in which only the first size slots count: get, equals, hashCode and toString all stop
 * at size, so any spare slots at the end of the array are ignored.
 */
package unnamed;

import java.io.Serializable;

public final class LongArrayList implements Serializable {
    public static final LongArrayList EMPTY = new LongArrayList(new long[0], 0);
    public final long[] values;
    public final int size;

    public LongArrayList(long[] values, int size) {
        this.values = values;
        this.size = size;
    }

    public final long get(int index) {
        // The index is checked against size rather than the array length, so slots past size are
        // never returned.
        MiscUtils.checkElementIndex(index, this.size);
        return this.values[index];
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof LongArrayList) {
            LongArrayList other = (LongArrayList) object;
            // For example, {1, 2, 9} with size 2 equals {1, 2} with size 2, because the third slot
            // is never compared.
            if (this.size == other.size) {
                int index = 0;
                while (index < this.size) {
                    if (this.get(index) != other.get(index)) {
                        return false;
                    }
                    index++;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int result = 1;
        int i = 0;
        while (i < this.size) {
            // Multiplying by 31 before each addition makes the hash depend on element order.
            result = (result * 31) + ThemeUtils.hashLong(this.values[i]);
            i++;
        }
        return result;
    }

    @Override
    public final String toString() {
        if (this.size == 0) {
            return "[]";
        }
        // The capacity guesses five characters per element; the builder grows if the numbers need
        // more.
        StringBuilder builderValues = new StringBuilder(this.size * 5);
        builderValues.append('[');
        long[] tmpValues = this.values;
        builderValues.append(tmpValues[0]);
        for (int index = 1; index < this.size; index++) {
            builderValues.append(", ");
            builderValues.append(tmpValues[index]);
        }
        builderValues.append(']');
        return builderValues.toString();
    }
}
