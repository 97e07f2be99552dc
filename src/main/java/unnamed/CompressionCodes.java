package unnamed;

/**
 * How an entry of a ZIP file is compressed, with the code that the file records.
 */
public enum CompressionCodes {
    STORE(0),
    DEFLATE(8);

    public final int code;

    CompressionCodes(int code) {
        this.code = code;
    }

    public static int codeOf(CompressionCodes method) {
        return method.code;
    }
}
