package unnamed;

/**
 * An ItemValue with a key and min/max bounds, plus a label.
 */
public final class LabeledRange extends ItemValue {

    public final String label;

    public LabeledRange(String key, int min, int max, String label) {

        super(key, min, max);

        this.label = label;
    }
}
