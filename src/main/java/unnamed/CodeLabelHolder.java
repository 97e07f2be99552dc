/*
 * Immutable pair of an int code and a String label, set once at construction.
 */
package unnamed;

public final class CodeLabelHolder {
    public final int code;
    public final String label;

    public CodeLabelHolder(final int code, final String label) {
        super();

        this.code = code;
        this.label = label;
    }
}
