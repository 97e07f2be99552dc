/*
 * Passes the fixed values "2.2.1", 4 and true to ServiceConfiguration.
 */
package unnamed;

public final class VersionInfo extends ServiceConfiguration {
	
    public VersionInfo() {
        super("2.2.1", 4, true);
    }
}
