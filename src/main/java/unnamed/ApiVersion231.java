/*
 * Fixed service configuration for version "2.3.1"; it passes 10 and false to the base constructor.
 */
package unnamed;

public final class ApiVersion231 extends ServiceConfiguration {
    public ApiVersion231() {
        super("2.3.1", 10, false);
    }

}
