package unnamed;

/** The application's error reporting: while a reporter is set, it gets the errors worth reporting. */
public final class ErrorReporting {

    /** Receives an error of a category, with details when there are any. */
    public interface Reporter {
        void reportError(ErrorCategory category, Throwable exception, Object details);
    }

    public volatile Reporter reporter;
}
