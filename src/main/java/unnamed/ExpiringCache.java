package unnamed;

/**
 * A cache whose entries expire: the time source tells when they were put and how old they are.
 */
public final class ExpiringCache {
    public final TimeSources timeSource;

    public ExpiringCache(TimeSources timeSource) {
        this.timeSource = timeSource;
    }
}
