/*
 * Supplies a fixed service configuration: version string "2.1.2", 12 and false.
 */
package unnamed;

public final class ApiVersion212 extends ServiceConfiguration
{
    public ApiVersion212() {
        super("2.1.2", 12, false);
    }
}
