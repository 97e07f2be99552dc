/*
 * Holds a date as year, 1-based month and day. The month and day are range-checked on
 * construction. Dates compare chronologically and print as zero-padded year-month-day text.
 */
package unnamed;

import java.util.Objects;

import java.util.Calendar;
import java.util.Locale;

public final class CalendarDate implements Comparable {

    public final int year;
    public final int month;
    public final int day;

    public CalendarDate(int year, int month, int day) {
        // Each field is checked on its own: day 31 passes for any month, so a 31st is accepted
        // even in shorter months.
        if (month < 1 || month > 12) {
            Errors.illegalArgument(Concat.prefixed(month, "Invalid month: "));
            // If the call returns, throw null raises a NullPointerException, so construction never
            // completes with a bad value.
            throw null;
        }
        if (day < 1 || day > 31) {
            Errors.illegalArgument(Concat.prefixed(day, "Invalid day: "));
            throw null;
        }
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public static CalendarDate fromCalendar(Calendar calendar) {
        // Calendar.MONTH is 0-based, with January as 0, so one is added to fit the 1..12 check.
        return new CalendarDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    public final int compareDates(CalendarDate date) {
        // Compares year, then month, then day. Year 7, month 5, day 10 against year 7, month 6,
        // day 1 returns negative at the month step.
        int result = Integer.compare(year, date.year);
        if (result == 0) {
            result = Integer.compare(month, date.month);
            if (result == 0) {
                return Integer.compare(day, date.day);
            }
        }
        return result;
    }

    @Override
    public final int compareTo(Object other) {
        // A non-CalendarDate argument throws ClassCastException.
        return compareDates((CalendarDate) other);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        CalendarDate that = (CalendarDate) obj;
        return year == that.year && month == that.month && day == that.day;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(year, month, day);
    }

    @Override
    public final String toString() {
        // %04d pads the year to four digits, so year 7, month 3, day 9 prints as 0007-03-09.
        return String.format(Locale.US, "%04d", year) + "-" + String.format(Locale.US, "%02d", month) + "-"
                + String.format(Locale.US, "%02d", day);
    }
}
