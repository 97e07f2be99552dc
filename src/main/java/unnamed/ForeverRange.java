package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

/**
 * A time range repeated every week: the same hours on each of the chosen week days, with no end date.
 */
public final class ForeverRange extends TimeRange2 {

    public final List<WeekDay> weekDays;
    public final ScheduleTimeValue startTime;
    public final ScheduleTimeValue endTime;

    public ForeverRange(List<WeekDay> weekDays, ScheduleTimeValue startTime, ScheduleTimeValue endTime) {
        this.weekDays = new ArrayList<>(weekDays);
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * Reads the form that serialize writes: "weekly", the day names separated by spaces, the start
     * and the end.
     */
    public ForeverRange(String serialized) {
        String[] parts = serialized.split(",");
        if (parts.length != 4) {
            throw new IllegalArgumentException("Invalid weekly range: " + serialized);
        }
        this.weekDays = new ArrayList<>();
        for (String day : parts[1].trim().split(" ")) {
            if (!day.isEmpty()) {
                this.weekDays.add(WeekDay.valueOf(day));
            }
        }
        this.startTime = ScheduleTimeValue.parse(parts[2]);
        this.endTime = ScheduleTimeValue.parse(parts[3]);
    }

    /**
     * The start is inclusive and the end exclusive; an end before the start runs past midnight.
     */
    @Override
    public boolean matches(long time, TimeZone tz) {
        Calendar calendar = Calendar.getInstance(tz);
        calendar.setTimeInMillis(time);
        ScheduleTimeValue now = ScheduleTimeValue.fromCalendar(calendar);
        boolean overnight = this.startTime.compareTo(this.endTime) >= 0;
        // Calendar counts Sunday as 1, WeekDay starts on Monday.
        // The hours after midnight of an overnight range belong to the day before.
        int shift = overnight && now.compareTo(this.endTime) < 0 ? 4 : 5;
        WeekDay day = WeekDay.values()[(calendar.get(Calendar.DAY_OF_WEEK) + shift) % 7];
        if (!this.weekDays.contains(day)) {
            return false;
        }
        if (!overnight) {
            return now.compareTo(this.startTime) >= 0 && now.compareTo(this.endTime) < 0;
        }
        return now.compareTo(this.startTime) >= 0 || now.compareTo(this.endTime) < 0;
    }

    @Override
    public String serialize() {
        StringBuilder sb = new StringBuilder("weekly,");
        for (int i = 0; i < this.weekDays.size(); i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(this.weekDays.get(i).name());
        }
        return sb.append(',').append(this.startTime).append(',').append(this.endTime).toString();
    }

    /**
     * Date ranges sort first; weekly ranges follow by start, then end.
     */
    @Override
    public int compareTo(Object o) {
        if (!(o instanceof ForeverRange)) {
            return o instanceof DateTimeRange ? 1 : -1;
        }
        ForeverRange range = (ForeverRange) o;
        int result = this.startTime.compareTo(range.startTime);
        return result != 0 ? result : this.endTime.compareTo(range.endTime);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ForeverRange)) {
            return false;
        }
        ForeverRange range = (ForeverRange) obj;
        return this.weekDays.equals(range.weekDays) && this.startTime.equals(range.startTime) && this.endTime.equals(range.endTime);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.weekDays, this.startTime, this.endTime);
    }
}
