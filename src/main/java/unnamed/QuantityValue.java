/*
 * Holds a value string and a unit string, both checked to be non-empty when it is built. process
 * copies them into a Bundle, and equality, hashing and toString all use the same two strings.
 */
package unnamed;

import android.os.Bundle;

import androidx.core.util.Preconditions;

import java.util.Objects;

/*
 * Record that is used to describe a quantity value with its unit.
 */
public final class QuantityValue extends BundleCallback {
    public final String unit;
    public final String value;

    public QuantityValue(String value, String unit) {

        // value is checked for null first and then for emptiness; unit goes through
        // checkStringNotEmpty alone.
        Objects.requireNonNull(value);
        this.value = Preconditions.checkStringNotEmpty(value);
        this.unit = Preconditions.checkStringNotEmpty(unit);
    }

    @Override
    public final void process(Bundle bundle) {

        // Existing entries under "value" and "unit" in the bundle are overwritten.
        bundle.putString("value", this.value);
        bundle.putString("unit", this.unit);
    }

    @Override
    public final boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false without dereferencing.
        if (!(o instanceof QuantityValue)) {

            return false;
        }
        QuantityValue that = (QuantityValue) o;
        return this == that || (Objects.equals(this.value, that.value) && Objects.equals(this.unit, that.unit));
    }

    @Override
    public final int hashCode() {

        // Hashes the same two fields that equals compares, so equal objects always share a hash
        // code.
        return Objects.hash(this.value, this.unit);
    }

    @Override
    public final String toString() {

        // For value "5" and unit "kg" this produces QuantityValue{mValue=5, mUnit=kg}.
        StringBuilder sb = new StringBuilder(QuantityValue.class.getSimpleName());
        sb.append("{");
        sb.append("mValue=");
        sb.append(this.value);
        sb.append(", mUnit=");
        sb.append(this.unit);
        sb.append("}");
        return sb.toString();
    }
}
