package unnamed;

/** Throws the failures that the futures, builders and scrollers report. */
public final class ErrorHelper {

    /**
     * A value that must be there is missing.
     */
    public static void fail(String message) {
        throw new NullPointerException(message);
    }

    /**
     * A value came where none was expected.
     */
    public static void fail() {
        throw new IllegalStateException();
    }

    public static void reportError(String message) {
        throw new NullPointerException(message);
    }

    public static void throwRuntime(String message) {
        throw new RuntimeException(message);
    }
}
