package unnamed;

/**
 * Thrown when Reed-Solomon decoding finds more errors than it can correct.
 */
public final class ReedSolomonException extends Exception {

    public ReedSolomonException(String message) {
        super(message);
    }
}
