/*
 * Fixed configuration for version 2.2.0, passing 8 and false upward.
 */
package unnamed;

public final class ApiVersion220 extends ServiceConfiguration {
    public ApiVersion220() {
        super("2.2.0", 8, false);
    }
}
