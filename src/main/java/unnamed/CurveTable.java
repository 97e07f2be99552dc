/*
 * Holds parallel arrays of float keys and int values and resamples them. map finds each requested
 * key by binary search, so keys must be sorted ascending. Each result value is an exact match, an
 * end value clamped to, or a ColorEvaluator blend of the two neighbors.
 */
package unnamed;

import java.util.Arrays;

public final class CurveTable {
    public final float[] keys;

    public final int[] values;

    public CurveTable(float[] keys, int[] values) {
        this.keys = keys;
        this.values = values;
    }

    /**
     * Copies in place, so this table's arrays must be at least as long as other.values, which sets
     * the loop count.
     */
    public final void copyFrom(CurveTable other) {
        int length = other.values.length;

        for (int i = 0; i < length; i++) {
            float f1 = other.keys[i];
            keys[i] = f1;
            values[i] = other.values[i];
        }
    }

    public final CurveTable map(float[] param) {
        int[] c = new int[param.length];
        int i = 0;

        for (int l = param.length; i < l; ++i) {
            float f = param[i];
            int index = Arrays.binarySearch(keys, f);
            int value;
            if (index >= 0) {
                value = values[index];
            } else {
                // Turn the negative search result into the insertion point.
                index += 1;
                index = -index;
                // Insertion point 0 means f lies below the first key and values.length means past
                // the last, so both clamp to the end values. Example: with keys {0, 0.5, 1} and f
                // = 0.25, the search gives -2, the insertion point is 1, and the fraction 0.5
                // blends values[0] and values[1].
                if (index == 0) {
                    value = values[0];
                } else if (index >= values.length) {
                    value = values[values.length - 1];
                } else {
                    float a = keys[index - 1];
                    float b = keys[index];
                    value = ColorEvaluator.evaluate((f - a) / (b - a), values[index - 1], values[index]);
                }
            }

            c[i] = value;
        }

        // The new table takes param itself as its key array.
        return new CurveTable(param, c);
    }

    @Override
    public final boolean equals(Object param) {
        if (this == param) return true;
        if (param == null || CurveTable.class != param.getClass()) return false;

        CurveTable that = (CurveTable) param;
        return Arrays.equals(keys, that.keys) && Arrays.equals(values, that.values);
    }

    @Override
    public final int hashCode() {
        int hash = Arrays.hashCode(keys);
        hash = 31 * hash + Arrays.hashCode(values);
        return hash;
    }
}
