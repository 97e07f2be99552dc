package unnamed;

/**
 * An int value and an on/off flag.
 */
public final class IntFlagPair {

    public final int value;
    public final boolean enabled;

    public IntFlagPair(int value, boolean enabled) {
        this.value = value;
        this.enabled = enabled;
    }
}
