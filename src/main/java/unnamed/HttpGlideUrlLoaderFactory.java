/*
 * Glide model loader that maps equal URL models to one instance through an LRU cache held in
 * factory.target. It then builds load data whose fetcher uses the timeout read from the load
 * options.
 */
package unnamed;

import com.bumptech.glide.util.LruCache;

import java.util.ArrayDeque;

public final class HttpGlideUrlLoaderFactory implements ModelLoader {
    public static final Option TIMEOUT_OPTION =
            Option.create(2500, "com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout");

    public final TypedHolder factory;

    public HttpGlideUrlLoaderFactory(TypedHolder factory) {
        this.factory = factory;
    }

    @Override
    public final boolean handles(Object model) {
        // Every model is accepted. A model that is not a UrlModel makes the cast throw.
        UrlModel url = (UrlModel) model;
        return true;
    }

    @Override
    public final LoadData buildLoadData(Object model, int width, int height, LoadOptions options) {
        UrlModel url = (UrlModel) model;
        LruCache cache = (LruCache) factory.target;
        // The pooled lookup key goes back to the pool right after get. A miss therefore stores a
        // freshly obtained key, because the returned key may be reused. A hit replaces url with
        // the equal instance cached earlier.
        PooledValue key = PooledValue.obtain(url);
        Object result = cache.get(key);
        // Return the lookup key to the shared pool.
        ArrayDeque queue = PooledValue.pool;
        synchronized (queue) {
            queue.offer(key);
        }
        UrlModel cached = (UrlModel) result;

        if (cached == null) {
            cache.put(PooledValue.obtain(url), url);
        } else {
            url = cached;
        }

        int timeout = (Integer) options.getValue(TIMEOUT_OPTION);
        return new LoadData(url, new TimeoutFetcher(url, timeout));
    }
}
