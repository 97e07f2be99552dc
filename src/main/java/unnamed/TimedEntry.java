package unnamed;

/**
 * Adds a mutable timestamp to BaseEntry.
 */
public final class TimedEntry extends BaseEntry {
    public long timestamp;
}
