/*
 * Configures the parent with version "2.22.1", the value 2 and false.
 */
package unnamed;

public final class SdkVersion extends ServiceConfiguration
{
    public SdkVersion() {
        super("2.22.1", 2, false);
    }
}
