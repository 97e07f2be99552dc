package unnamed;

/**
 * A choice of a timeout menu (ephemeral messages, media expiry): its label and its length in
 * seconds, read as duration, value or currentValue.
 */
public final class SpaceTimeoutInfo {
    public final String label;
    public final int duration;
    public final long value;
    public final long currentValue;

    public SpaceTimeoutInfo(String label, int duration) {
        this.label = label;
        this.duration = duration;
        this.value = duration;
        this.currentValue = duration;
    }

    @Override
    public String toString() {
        return label;
    }
}
