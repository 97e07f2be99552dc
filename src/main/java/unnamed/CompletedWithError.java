package unnamed;

/**
 * The final state of a job that completed with an error; the error is its cause.
 */
public class CompletedWithError {
    public final Throwable cause;

    public CompletedWithError(Throwable cause) {
        this.cause = cause;
    }
}
