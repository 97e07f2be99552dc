/*
 * Passes a fixed version string, a number and a false flag to ServiceConfiguration.
 */
package unnamed;

public final class ProtocolVersionConfig extends ServiceConfiguration {
    //
    // Constructors
    //

    public ProtocolVersionConfig() {

        super("2.0.4", 11, false);
    }
}
