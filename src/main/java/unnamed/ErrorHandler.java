package unnamed;

import android.util.Log;

/**
 * Told of a failed database operation; answers with the error code that the caller returns.
 */
public interface ErrorHandler {

    default ErrorCode onDatabaseException(Exception exception) {
        Log.e("ErrorHandler", "Database exception", exception);
        return ErrorCode.DATABASE_ERROR;
    }

    default ErrorCode onDatabaseError(Exception exception) {
        return onDatabaseException(exception);
    }

    default ErrorCode onException(Exception exception) {
        report(exception);
        return ErrorCode.DATABASE_ERROR;
    }

    default void handle(Exception exception) {
        report(exception);
    }

    default void handleException(Exception exception) {
        report(exception);
    }

    /**
     * A failure that no caller waits on.
     */
    default void report(Exception exception) {
        onDatabaseException(exception);
    }
}
