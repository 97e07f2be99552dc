package unnamed;

/**
 * A time range of a call schedule as the schedule screens read it.
 */
public abstract class TimeRange2 extends TimeRange {
}
