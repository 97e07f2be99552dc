package unnamed;

/**
 * The backup service's configuration.
 */
public final class BackupConfiguration extends ServiceConfiguration {
    public BackupConfiguration() {
        // Our own server's stand-in: 17 is the first service id that no other configuration uses.
        super("1.0.0", 17, true);
    }
}
