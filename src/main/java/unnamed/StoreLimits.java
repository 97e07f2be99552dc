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

    /** The bounds of the library's default store: 200 events a load, 10 MiB, 80 KiB a blob. */
    public static final StoreLimits DEFAULT = new StoreLimits(200, 10L * 1024 * 1024, 80 * 1024);
}
