/*
 * Immutable pair of an integer code and its string label.
 */
package unnamed;

public final class CodeLabel2 {

    public final int code;

    public final String label;

    public CodeLabel2(int code, String label) {
        this.code = code;
        this.label = label;
    }
}
