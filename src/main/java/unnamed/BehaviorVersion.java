package unnamed;

/**
 * The version of the call protocol that a peer is asked to speak, as major.minor.
 */
public final class BehaviorVersion {
    public final int major;
    public final int minor;

    public BehaviorVersion(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    @Override
    public String toString() {
        return major + "." + minor;
    }
}
