package unnamed;

/**
 * The counters of one engine service, as getServiceStats reports them.
 */
public final class ServiceStats {
    public long responseCount;
    public long requestCount;
    public long eventCount;
    public long errorCount;

    @Override
    public String toString() {
        return "requests=" + this.requestCount + " responses=" + this.responseCount + " events=" + this.eventCount
                + " errors=" + this.errorCount;
    }
}
