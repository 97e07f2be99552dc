package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

/**
 * When calls are accepted: the time ranges, read in a time zone, and whether the schedule is on.
 * Written in capabilities as "id=...;en=1;tz=...;tr=...", the id left out when it is the default.
 */
public final class CallScheduleTimeline {
    public static final UUID DEFAULT_ID = new UUID(0L, 0L);
    /** The default schedule, named by its id. */
    public static final Object DEFAULT = DEFAULT_ID;

    public final UUID id;
    public final TimeZone timeZone;
    public final ArrayList timeRanges;
    public boolean enabled = true;

    public CallScheduleTimeline(UUID id, TimeZone timeZone, List timeRanges) {
        this.id = id != null ? id : DEFAULT_ID;
        this.timeZone = timeZone;
        this.timeRanges = new ArrayList(timeRanges);
    }

    /**
     * A schedule of one range, with the default id.
     */
    public CallScheduleTimeline(TimeZone timeZone, Object timeRange) {
        this.id = DEFAULT_ID;
        this.timeZone = timeZone;
        this.timeRanges = new ArrayList();
        this.timeRanges.add(timeRange);
    }

    /**
     * The value of a "key=value" part of a schedule, or "" when it has none.
     */
    public static String extractValue(String part) {
        int index = part.indexOf('=');
        return index < 0 ? "" : part.substring(index + 1);
    }

    /**
     * Whether the present time falls in one of the schedule's ranges, read in its time zone.
     */
    public synchronized boolean isInSchedule() {
        long now = System.currentTimeMillis();
        for (Object range : timeRanges) {
            if (((TimeRange) range).matches(now, timeZone)) {
                return true;
            }
        }
        return false;
    }

    public synchronized List getRanges() {
        return new ArrayList(timeRanges);
    }

    public List getTimeRanges() {
        return getRanges();
    }

    @Override
    public synchronized boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof CallScheduleTimeline)) {
            return false;
        }
        CallScheduleTimeline other = (CallScheduleTimeline) object;
        return enabled == other.enabled && id.equals(other.id) && timeZone.getID().equals(other.timeZone.getID())
                && timeRanges.equals(other.getRanges());
    }

    @Override
    public synchronized int hashCode() {
        return (id.hashCode() * 31 + timeZone.getID().hashCode()) * 31 + timeRanges.hashCode();
    }
}
