/*
 * Immutable pair of an integer value and a non-empty unit string. It writes both into a Bundle
 * under the keys "value" and "unit", and it compares, hashes and prints by both fields.
 */
package unnamed;

import android.os.Bundle;

import androidx.core.util.Preconditions;

import java.util.Objects;

public final class UnitValue extends BundleCallback {
  public final int value;
  public final String unit;

  public UnitValue(int value, String unit) {
    this.value = value;
    // checkStringNotEmpty throws on a null or empty unit, so unit is never null or empty after
    // construction.
    this.unit = Preconditions.checkStringNotEmpty(unit);
  }

  @Override
  public void process(Bundle bundle) {
    bundle.putInt("value", this.value);
    bundle.putString("unit", this.unit);
  }

  @Override
  public boolean equals(Object other) {
    // The instanceof test runs first, so null and objects of other types are unequal before the
    // identity shortcut is reached.
    if (!(other instanceof UnitValue)) {
      return false;
    } else {
      UnitValue otherValue = (UnitValue)other;
      if (this == other) {
        return true;
      } else {
        return this.value == otherValue.value && Objects.equals(this.unit, otherValue.unit);
      }
    }
  }

  @Override
  public int hashCode() {
    // Hashes the boxed value and the unit, so objects that are equal by value and unit get equal
    // hashes.
    return Objects.hash(new Object[]{this.value, this.unit});
  }

  @Override
  public String toString() {
    // For example, value 5 with unit "px" prints UnitValue{mValue=5, mUnit=px}.
    StringBuilder builder = new StringBuilder(UnitValue.class.getSimpleName());
    builder.append("{mValue=").append(this.value);
    builder.append(", mUnit=");
    return builder.append(this.unit).append("}").toString();
  }
}
