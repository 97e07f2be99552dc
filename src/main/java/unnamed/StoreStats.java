package unnamed;

/**
 * Size of an event store in bytes and the most it may grow to.
 */
public final class StoreStats {

    public final long currentSize;
    public final long maxSize;

    public StoreStats(long currentSize, long maxSize) {
        this.currentSize = currentSize;
        this.maxSize = maxSize;
    }
}
