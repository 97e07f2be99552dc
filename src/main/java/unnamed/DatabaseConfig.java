package unnamed;

/**
 * How the engine opens its database: restoring while a restored copy replaces the current one.
 */
public final class DatabaseConfig {

    public volatile boolean restoring;
}
