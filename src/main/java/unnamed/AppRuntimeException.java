/*
 * Unchecked exception that adds no state of its own; each of its four constructors passes its
 * optional message and cause straight to RuntimeException.
 */
package unnamed;

public final class AppRuntimeException extends RuntimeException {

    public AppRuntimeException() {

    }

    public AppRuntimeException(String message) {

        super(message);

    }

    public AppRuntimeException(String message, Throwable throwable) {

        super(message, throwable);

    }

    public AppRuntimeException(Throwable throwable) {

        super(throwable);

    }
}
