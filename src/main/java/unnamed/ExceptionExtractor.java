/*
 * Takes the throwable out of a FailureResult; any other object, null included, gives null.
 */
package unnamed;

import java.io.Serializable;

public abstract class ExceptionExtractor implements Serializable {

    public static final Throwable getThrowable(final Object obj) {
        return (obj instanceof FailureResult) ? ((FailureResult) obj).throwable : null;
    }
}
