package unnamed;

/**
 * Adds a mutable timestamp to BaseEntry.
 */
public final class TimedEntry extends BaseEntry {
    public long timestamp;
    /** A named entry of the given type, seen first and last at the given times. */
    public final String label;
    public final int type;
    public final long firstTime;
    public final long lastTime;

    public TimedEntry(String label, long firstTime, long lastTime, int type) {
        this.label = label;
        this.firstTime = firstTime;
        this.lastTime = lastTime;
        this.type = type;
    }
}
