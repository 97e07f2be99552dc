package unnamed;

/**
 * The store figures that go with a batch of collected events.
 */
public final class StatsHolder {

    public final StoreStats storeStats;

    public StatsHolder(StoreStats storeStats) {
        this.storeStats = storeStats;
    }
}
