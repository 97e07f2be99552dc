/*
 * Holds a keyed span with a start, an end, an index and a mutable position that starts at 0. The
 * constructor takes end before start.
 */
package unnamed;

public final class TimedItem {
    public final Integer index;
    public final String key;
    public final long start;
    public final long end;
    public long position;

    public TimedItem(String key, long end, long start, int index) {
        this.index = index;
        this.key = key;
        this.start = start;
        this.end = end;
        this.position = 0L;
    }

    @Override
    public final String toString() {
        return "";
    }
}
