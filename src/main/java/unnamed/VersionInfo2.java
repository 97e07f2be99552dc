package unnamed;

/**
 * Configuration with fixed values, including version "2.1.2"; it adds no members.
 */
public final class VersionInfo2 extends ServiceConfiguration
{
    public VersionInfo2() {
        super("2.1.2", 12, false);
    }
}
