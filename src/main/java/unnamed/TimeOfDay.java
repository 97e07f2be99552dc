/*
 * Holds an hour and a minute of a day, and rejects values outside a day's clock.
 */
package unnamed;

/**
 * An hour and a minute of a day.
 */
public class TimeOfDay {

    public final int hour;
    public final int minute;

    public TimeOfDay(int hour, int minute) {
        // Hours run 0 to 23 and minutes 0 to 59.
        if (hour < 0 || hour > 23) {
            throw new IllegalArgumentException("Invalid hour: " + hour);
        }
        if (minute < 0 || minute > 59) {
            throw new IllegalArgumentException("Invalid minute: " + minute);
        }
        this.hour = hour;
        this.minute = minute;
    }
}
