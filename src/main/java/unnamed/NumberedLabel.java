/*
 * Immutable pair of an integer, passed in as nbTimes and kept as number, and a label.
 */
package unnamed;

public final class NumberedLabel {
    public final int number;
    public final String label;

    public NumberedLabel(int nbTimes, String label) {
        this.number = nbTimes;
        this.label = label;
    }
}
