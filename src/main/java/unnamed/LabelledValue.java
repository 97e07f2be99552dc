/*
 * Mutable holder pairing a text label with a float ratio.
 */
package unnamed;

public final class LabelledValue {

    public String label;
    public float ratio;

    public LabelledValue() {

    }
}
