/*
 * Comparison-chain result whose outcome is already fixed: each compare method ignores its
 * arguments and returns this same object, so later comparisons cannot change it, and result()
 * returns the int given at construction.
 */
package unnamed;

import java.util.Comparator;

public final class ConstantResult extends ComparisonResult {
    public final int value;

    public ConstantResult(int i) {
        this.value = i;
    }

    @Override
    public final ComparisonResult compareInt(int i, int i2) {
        return this;
    }

    @Override
    public final ComparisonResult compareLong(long j, long j2) {
        return this;
    }

    @Override
    public final ComparisonResult compareWith(Object obj, Object obj2, Comparator comparator) {
        return this;
    }

    @Override
    public final ComparisonResult compareFalseFirst(boolean z, boolean z2) {
        return this;
    }

    @Override
    public final ComparisonResult compareTrueFirst(boolean z, boolean z2) {
        return this;
    }

    @Override
    public final int result() {
        return this.value;
    }
}
