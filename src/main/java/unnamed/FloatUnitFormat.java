/*
 * Describes a float value with a unit and a range of fraction digits, and writes those four fields
 * into an Android Bundle when process is called. The constructor checks the digit bounds before
 * storing them, so every instance has 0 <= min <= max <= 6. equals and hashCode both cover all
 * four fields.
 */
package unnamed;

import android.os.Bundle;

import java.util.Objects;

public final class FloatUnitFormat extends BundleCallback {
    public final float value;
    public final String unit;
    public final int minFractionDigits;
    public final int maxFractionDigits;

    public FloatUnitFormat(
            String unit, int minFractionDigits, int maxFractionDigits, float value) {
        this.value = value;
        this.unit = o02.e(unit);
        // Each bound must lie in 0..6 and min may not exceed max. For example, min 3 with max 2
        // passes the first two checks and fails the third.
        DataKey.checkArgument(minFractionDigits >= 0 && minFractionDigits <= 6,
                "Invalid minFractionDigits: %s", minFractionDigits);
        DataKey.checkArgument(maxFractionDigits >= 0 && maxFractionDigits <= 6,
                "Invalid maxFractionDigits: %s", maxFractionDigits);
        DataKey.checkArgument(minFractionDigits <= maxFractionDigits,
                "Invalid minFractionDigits/maxFractionDigits: %s/%s", minFractionDigits,
                maxFractionDigits);
        this.minFractionDigits = minFractionDigits;
        this.maxFractionDigits = maxFractionDigits;
    }

    @Override
    public final void process(Bundle bundle) {
        // The keys are the ones a reader of the Bundle looks up; the digit fields are stored as
        // minDigits and maxDigits, not under their field names.
        bundle.putFloat("value", value);
        bundle.putString("unit", unit);
        bundle.putInt("minDigits", minFractionDigits);
        bundle.putInt("maxDigits", maxFractionDigits);
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof FloatUnitFormat)) {
            return false;
        }
        FloatUnitFormat other = (FloatUnitFormat) o;
        // Floats are compared with ==, so 0f equals -0f, while a NaN value equals only the same
        // instance.
        return this == other
                || (this.value == other.value
                        && Objects.equals(this.unit, other.unit)
                        && this.minFractionDigits == other.minFractionDigits
                        && this.maxFractionDigits == other.maxFractionDigits);
    }

    @Override
    public final int hashCode() {
        // -0f is folded into 0f because the boxed Float hashes the two differently while equals
        // treats them as equal, and equal objects must share a hash.
        return Objects.hash(this.value == 0f ? 0f : this.value, this.unit,
                this.minFractionDigits, this.maxFractionDigits);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder(FloatUnitFormat.class.getSimpleName())
                .append("{mValue=").append(value)
                .append(", mUnit=").append(unit)
                .append(", mMinFractionDigits=").append(minFractionDigits)
                .append(", mMaxFractionDigits=");
        return DrawableUtils.appendToString(builder, maxFractionDigits, "}");
    }
}
