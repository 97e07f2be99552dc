/*
 * Holds a long array by reference, without copying it.
 */
package unnamed;

public final class LongArrayHolder {

    public final long[] values;

    public LongArrayHolder(long[] values) {
        this.values = values;
    }
}
