/*
 * Holds a range between two DateTimeValue bounds, stored in order so that start never compares
 * after end; both constructors swap bounds given in reverse. A range can be built from a
 * comma-separated string or from two values. It tests whether an instant falls strictly inside the
 * range in a given time zone, writes itself back as a tagged string, and orders itself against
 * other ranges by start, then by end.
 */
package unnamed;

import java.util.Objects;

import java.util.Calendar;
import java.util.TimeZone;

public final class DateTimeRange extends TimeRange2 {
    public final DateTimeValue start;
    public final DateTimeValue end;

    /**
     * Expects exactly three comma-separated fields. The first field is skipped, and the second and
     * third are parsed as the bounds. Any other field count passes the whole input to
     * MultiModeAdapter.throwMessage.
     */
    public DateTimeRange(String serialized) {
        String[] parts = serialized.split(",");

        if (parts.length != 3) {
            MultiModeAdapter.throwMessage("Invalid date-time range: ".concat(serialized));
            throw null;
        }

        DateTimeValue start = DateTimeValue.parse(parts[1]);
        DateTimeValue end = DateTimeValue.parse(parts[2]);

        // Reversed bounds are swapped, so parsing "x,b,a" with b later than a still gives start a
        // and end b.
        if (start.compareWith(end) <= 0) {
            this.start = start;
            this.end = end;
        }
        else {
            this.start = end;
            this.end = start;
        }
    }

    public DateTimeRange(DateTimeValue start, DateTimeValue end) {
        if (start.compareWith(end) <= 0) {
            this.start = start;
            this.end = end;
        }
        else {
            this.start = end;
            this.end = start;
        }
    }

    @Override
    public boolean matches(long time, TimeZone tz) {
        Calendar calendar = Calendar.getInstance(tz);
        calendar.setTimeInMillis(time);

        Calendar startCalendar = start.toCalendar(tz);
        Calendar endCalendar = end.toCalendar(tz);

        // Both bounds are exclusive: an instant exactly equal to start or end does not match.
        return calendar.after(startCalendar) && calendar.before(endCalendar);
    }

    @Override
    public String serialize() {
        return "dateTime," + start + "," + end;
    }

    @Override
    public int compareTo(Object o) {
        TimeRange2 range = (TimeRange2) o;
        // Any range that is not a DateTimeRange, ForeverRange included, orders after this one.
        if (range instanceof ForeverRange || !(range instanceof DateTimeRange)) {
            return -1;
        }

        DateTimeRange d = (DateTimeRange)range;

        int compareToStart = start.compareWith(d.start);
        // Ranges with equal starts are ordered by their ends.
        return compareToStart == 0 ? end.compareWith(d.end) : compareToStart;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || DateTimeRange.class != obj.getClass()) {
            return false;
        }

        DateTimeRange d = (DateTimeRange)obj;
        return start.equals(d.start) && end.equals(d.end);
    }

    @Override
    public int hashCode() {
        return Objects.hash(start, end);
    }

    @Override
    public String toString() {
        return "DateTimeRange{start=" + start + ", end=" + end + '}';
    }
}
