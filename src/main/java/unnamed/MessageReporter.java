package unnamed;

/**
 * Reports an object found in a state that should not happen: the prefix, the object and what is
 * wrong with it.
 */
public final class MessageReporter {

    private MessageReporter() {
    }

    public static void report(Object object, String problem, String prefix) {
        ErrorReporter.report(prefix + object + problem);
    }
}
