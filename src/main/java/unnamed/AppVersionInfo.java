/*
 * Passes a fixed version string, the number five and false to ServiceConfiguration.
 */
package unnamed;

public final class AppVersionInfo extends ServiceConfiguration {
    public AppVersionInfo() {

        super("2.1.1", 5, false);
    }
}
