package unnamed;

import java.util.NoSuchElementException;

/**
 * Throws the exception of a failed check with its message.
 */
public final class Errors {

    private Errors() {
    }

    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }

    public static void noSuchElement() {
        throw new NoSuchElementException();
    }

    /**
     * A precondition of the call does not hold (for example, it runs on the wrong thread).
     */
    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }
}
