/*
 * Holds a time of day truncated to whole seconds and writes it into a Bundle as seconds since
 * midnight under the key "value"; equality and hashing use the truncated time.
 */
package unnamed;

import android.os.Bundle;

import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.Objects;

/**
 * Captures a time to the nearest second.
 */
public final class TimeOfDayValue extends BundleCallback {

    public final LocalTime time;

    public TimeOfDayValue(final LocalTime time) {
        super();
        // Truncation, not rounding: 10:15:30.9 becomes 10:15:30, so times within the same second
        // compare equal.
        this.time= time.truncatedTo(ChronoUnit.SECONDS);
    }

    @Override
    public final void process(final Bundle bundle) {
        // For example, 10:15:30 is stored as 36930.
        bundle.putLong("value", this.time.toSecondOfDay());
    }

    @Override
    public final boolean equals(final Object value) {
        if (!(value instanceof TimeOfDayValue)) {
            return false;
        } else {
            final TimeOfDayValue cntx= (TimeOfDayValue)value;
            return this == cntx?true: Objects.equals(this.time, cntx.time);
        }
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.time);
    }

    @Override
    public final String toString() {
        return new StringBuilder(TimeOfDayValue.class.getSimpleName()).append("{mValue=").append(this.time).append("}").toString();
    }
}
