/*
 * Fixes the ServiceConfiguration arguments to the version string 1.2.0, 3 and true.
 */
package unnamed;

public final class ProtocolVersion extends ServiceConfiguration {

    public ProtocolVersion() {
        super("1.2.0", 3, true);
    }
}
