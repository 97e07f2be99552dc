package unnamed;

/**
 * An ServerAddress with a key and min/max bounds, plus a label.
 */
public final class LabeledRange extends ServerAddress {

    public final String label;

    public LabeledRange(String key, int min, int max, String label) {

        super(key, min, max);

        this.label = label;
    }
}
