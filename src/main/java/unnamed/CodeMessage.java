/*
 * Pairs a message with a code narrowed to a byte, so a code of 300 is stored as 44.
 */
package unnamed;

public final class CodeMessage {
    public final byte code;
    public final String message;

    public CodeMessage(int code, String message) {
        this.code = (byte) code;
        this.message = message;
    }
}
