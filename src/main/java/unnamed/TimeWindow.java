/*
 * Immutable pair of long values, first and second, set once at construction.
 */
package unnamed;

public final class TimeWindow {
    public final long first;
    public final long second;

    public TimeWindow(long first, long second) {
        this.first = first;
        this.second = second;
    }
}
