package unnamed;

import java.util.TimeZone;

/**
 * A range of time of a call schedule: it tells whether an instant falls in it, and is written as
 * text inside the schedule.
 */
public abstract class TimeRange implements Comparable {

    public abstract boolean matches(long time, TimeZone tz);

    public abstract String serialize();

    public String encode() {
        return serialize();
    }
}
