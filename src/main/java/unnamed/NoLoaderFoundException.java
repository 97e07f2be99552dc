package unnamed;

/** Thrown when no registered loader handles a model and data class pair. */
public final class NoLoaderFoundException extends RuntimeException {

    public NoLoaderFoundException(String message) {
        super(message);
    }
}
