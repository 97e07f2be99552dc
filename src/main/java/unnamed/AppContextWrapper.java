/*
 * Carries shared services handed in at construction and keeps the base context's application
 * context rather than the context that was passed in. getConfig lazily creates one AppConfig under
 * the object's lock, marks it locked and returns that same instance afterwards. getLazyValue reads
 * through a LazyDiskCache that wraps the given QueryBuilder and casts the result to CacheEntry.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.List;

public final class AppContextWrapper extends ContextWrapper {
    public static final SingletonCloneable SENTINEL = new SingletonCloneable();
    public final TypedHolder tracker;
    public final MultiServiceHandler factory;
    public final List handlers;
    public final Registry registry;
    public final Store store;
    public final MessageBus bus;
    public final LazyDiskCache lazyValue;
    public AppConfig config;

    public AppContextWrapper(Context base, MessageBus bus, QueryBuilder lazyValue, MultiServiceHandler factory,
            MultiServiceHandler infoFetcherFactory, Registry registry, List handlers, Store store,
            TypedHolder tracker) {
        super(base.getApplicationContext());
        this.bus = bus;
        this.factory = factory;
        this.handlers = handlers;
        this.registry = registry;
        this.store = store;
        this.tracker = tracker;
        this.lazyValue = new LazyDiskCache(lazyValue);
    }

    /**
     * Synchronized so that concurrent first calls create a single config instead of racing.
     */
    public final synchronized AppConfig getConfig() {
        AppConfig config = this.config;
        if (config == null) {
            config = new AppConfig();
            config.locked = true;
            this.config = config;
        }
        return config;
    }

    public final CacheEntry getLazyValue() {
        // The cast throws ClassCastException if the cache yields anything other than a CacheEntry.
        return (CacheEntry) this.lazyValue.get();
    }
}
