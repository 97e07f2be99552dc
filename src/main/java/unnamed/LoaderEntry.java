package unnamed;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/** A weak entry of the active resources: the request under its key, and its resource kept while it may be cached. */
public final class LoaderEntry extends WeakReference<LoadRequest> {
    public final CacheKey key;
    public final boolean cacheable;
    public HeldResource resource;

    public LoaderEntry(CacheKey key, LoadRequest request, ReferenceQueue queue) {
        super(request, queue);
        this.key = key;
        this.cacheable = request.cacheable;
        this.resource = request.cacheable ? request.resource : null;
    }
}
