package unnamed;

/**
 * Tells the time since boot in milliseconds, deep sleep included.
 */
public interface ElapsedClock {
    long elapsedRealtime();
}
