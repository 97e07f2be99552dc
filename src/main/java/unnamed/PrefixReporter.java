package unnamed;

/**
 * Reports an object found where it should not be: the message, then the object.
 */
public final class PrefixReporter {

    private PrefixReporter() {
    }

    public static void report(Object object, String message) {
        ErrorReporter.report(message + object);
    }
}
