package unnamed;

/**
 * The repository service's configuration.
 */
public final class RepositoryConfiguration extends ServiceConfiguration {
    public RepositoryConfiguration() {
        // 18 is the first service id after those the other configurations use.
        super("1.0.0", 18, true);
    }
}
