package unnamed;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

/**
 * A date and a time of a schedule, written yyyy-MM-ddTHH:mm.
 */
public final class DateTimeValue {

    public final CalendarDate date;
    public final ScheduleTimeValue time;

    public DateTimeValue(CalendarDate date, ScheduleTimeValue time) {
        this.date = date;
        this.time = time;
    }

    /**
     * Reads the form that toString writes.
     */
    public static DateTimeValue parse(String value) {
        String[] parts = value.trim().split("T");
        String[] dateParts = parts[0].split("-");
        if (parts.length != 2 || dateParts.length != 3) {
            throw new IllegalArgumentException("Invalid date-time: " + value);
        }
        CalendarDate date = new CalendarDate(Integer.parseInt(dateParts[0]), Integer.parseInt(dateParts[1]),
                Integer.parseInt(dateParts[2]));
        return new DateTimeValue(date, ScheduleTimeValue.parse(parts[1]));
    }

    /**
     * Orders by date, then by time.
     */
    public int compareWith(DateTimeValue other) {
        int result = date.compareDates(other.date);
        return result != 0 ? result : time.compareTo(other.time);
    }

    public Calendar toCalendar(TimeZone timeZone) {
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.clear();
        // Calendar.MONTH is 0-based and CalendarDate's month 1-based.
        calendar.set(date.year, date.month - 1, date.day, time.hour, time.minute, 0);
        return calendar;
    }

    private String format(String skeleton) {
        Locale locale = Locale.getDefault();
        SimpleDateFormat format = new SimpleDateFormat(DateFormat.getBestDateTimePattern(locale, skeleton), locale);
        return format.format(toCalendar(TimeZone.getDefault()).getTime());
    }

    /**
     * The date in the user's language, with the year.
     */
    public String formatDate() {
        return format("yMMMd");
    }

    /**
     * The day with its weekday, for a range within one day.
     */
    public String formatDay() {
        return format("EEEMMMd");
    }

    public String getLabel() {
        return formatDate();
    }

    /**
     * The time as the user's 12 or 24 hour setting writes it.
     */
    public String formatTime(Context context) {
        return DateFormat.getTimeFormat(context).format(toCalendar(TimeZone.getDefault()).getTime());
    }

    public String formatDateTime(Context context) {
        return formatDate() + " " + formatTime(context);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        DateTimeValue that = (DateTimeValue) obj;
        return date.equals(that.date) && time.equals(that.time);
    }

    @Override
    public int hashCode() {
        return Objects.hash(date, time);
    }

    @Override
    public String toString() {
        return date + "T" + time;
    }
}
