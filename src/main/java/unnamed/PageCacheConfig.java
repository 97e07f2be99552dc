package unnamed;

/**
 * The configuration of the page cache service; value turns on its cache.
 * Its service id follows the order in which ConfigurationBuffer makes its sub-configurations.
 */
public final class PageCacheConfig extends ServiceConfiguration {

    public boolean value;

    public PageCacheConfig() {
        super("1.0.0", 6, false);
    }
}
