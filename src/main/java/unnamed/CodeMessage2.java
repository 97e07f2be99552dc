package unnamed;

/**
 * Immutable pair of a numeric code and its message. Nothing here checks message for null.
 */
public final class CodeMessage2 {

    public final int code;
    public final String message;

    public CodeMessage2(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
