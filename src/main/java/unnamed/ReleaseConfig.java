/*
 * Service configuration preset with fixed version values and a true flag.
 */
package unnamed;

public final class ReleaseConfig extends ServiceConfiguration {
    public ReleaseConfig() {
        super("1.6.1", 13, true);
    }
}
