/*
 * Immutable record of an integer code, its string label and the TransferItemInfo handler tied to
 * them.
 */
package unnamed;

public final class CodeLabelHandler {

    public final int code;

    public final String label;

    public final TransferItemInfo handler;

    public CodeLabelHandler(int code, String label, TransferItemInfo handler) {
        this.code = code;
        this.label = label;
        this.handler = handler;
    }
}
