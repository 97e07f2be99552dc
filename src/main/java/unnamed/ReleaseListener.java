package unnamed;

/** Told when an in-use resource is released, so that it can be cached again under its key. */
public interface ReleaseListener {

    void onResourceReleased(CacheKey key, LoadRequest request);
}
