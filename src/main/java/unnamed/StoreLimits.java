package unnamed;

/**
 * The bounds of an event store: how many events a load returns at most, the database size past
 * which old events are dropped, and the largest blob kept with an event, in bytes.
 */
public final class StoreLimits {
    public final int maxCount;
    public final long maxStorageSize;
    public final int maxBlobSize;

    public StoreLimits(int maxCount, long maxStorageSize, int maxBlobSize) {
        this.maxCount = maxCount;
        this.maxStorageSize = maxStorageSize;
        this.maxBlobSize = maxBlobSize;
    }
}
