package unnamed;

/** A resource in use under a cache key: whether it may be cached and who is told when it is released. */
public final class LoadRequest {
    public final HeldResource resource;
    public final boolean cacheable;
    public final boolean recyclable;
    public final CacheKey key;
    public final ReleaseListener listener;

    public LoadRequest(HeldResource resource, boolean cacheable, boolean recyclable, CacheKey key, ReleaseListener listener) {
        this.resource = resource;
        this.cacheable = cacheable;
        this.recyclable = recyclable;
        this.key = key;
        this.listener = listener;
    }
}
