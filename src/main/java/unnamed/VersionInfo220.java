package unnamed;

/**
 * Fixed configuration tagged "2.2.0". The other arguments are passed unchanged to
 * ServiceConfiguration.
 */
public final class VersionInfo220 extends ServiceConfiguration {
    public VersionInfo220() {
        super("2.2.0", 8, false);
    }
}
