/*
 * Holds a time of day for a schedule and moves it between text, a Calendar and ordered
 * collections. parse reads what toString writes, so a value survives a round trip.
 */
package unnamed;

import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

/**
 * A time of a schedule, written HH:mm. Ordering, equality and hashing use the hour, then the
 * minute.
 */
public final class ScheduleTimeValue extends TimeOfDay implements Comparable {

    public ScheduleTimeValue(int hour, int minute) {
        super(hour, minute);
    }

    public static ScheduleTimeValue fromCalendar(Calendar calendar) {
        return new ScheduleTimeValue(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    /**
     * Reads the HH:mm form that toString writes.
     */
    public static ScheduleTimeValue parse(String value) {
        // Surrounding spaces are trimmed; "9:5" parses to 9 and 5 and prints as "09:05". There is
        // no range check, so "25:99" is accepted.
        String[] parts = value.trim().split(":");
        if (parts.length != 2) {
            throw new IllegalArgumentException("Invalid time: " + value);
        }
        // A part that is not a number makes parseInt throw NumberFormatException.
        return new ScheduleTimeValue(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
    }

    public final int compareTo(ScheduleTimeValue other) {
        int result = Integer.compare(hour, other.hour);
        // Example: 09:30 against 10:00 compares hours 9 and 10 and returns a negative value;
        // minutes only decide equal hours.
        return result != 0 ? result : Integer.compare(minute, other.minute);
    }

    @Override
    public final int compareTo(Object other) {
        // Serves the raw Comparable; an argument of any other class throws ClassCastException.
        return compareTo((ScheduleTimeValue) other);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Matching on the exact class means a TimeOfDay with the same hour and minute is not equal
        // to this value.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ScheduleTimeValue that = (ScheduleTimeValue) obj;
        return hour == that.hour && minute == that.minute;
    }

    @Override
    public final int hashCode() {
        // It hashes the same two fields that equals compares, so equal values hash alike.
        return Objects.hash(hour, minute);
    }

    @Override
    public final String toString() {
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }
}
