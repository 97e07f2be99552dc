/*
 * Immutable date plus format code that writes itself into a Bundle and has value equality over
 * both fields.
 */
package unnamed;

import android.os.Bundle;

import java.time.LocalDate;
import java.util.Objects;

public final class DateFormatState extends BundleCallback {
    public final LocalDate date;
    public final int format;

    public DateFormatState(LocalDate date, int format) {
        this.date = date;
        // Accepted formats are 0, 1 and 2, validated through DataKey.checkArgument with the
        // offending value in the message.
        DataKey.checkArgument(format >= 0 && format <= 2, "Invalid format: %s", format);
        this.format = format;
    }

    @Override
    public final void process(Bundle bundle) {
        // The date is stored as its day count from the epoch, so the day after the epoch is stored
        // as 1; a null date is not rejected by the constructor and fails here.
        bundle.putLong("value", this.date.toEpochDay());
        bundle.putInt("format", this.format);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof DateFormatState) {
            DateFormatState dateFormatState = (DateFormatState) obj;
            return this == obj || (this.date.equals(dateFormatState.date) && this.format == dateFormatState.format);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        Integer valueOf = Integer.valueOf(this.format);
        return Objects.hash(this.date, valueOf);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(DateFormatState.class.getSimpleName());
        sb.append("{mValue=");
        sb.append(this.date);
        sb.append(", mFormat=");
        return CommonUtils.appendIntAndString(this.format, "}", sb);
    }
}
