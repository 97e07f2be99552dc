/*
 * An I/O exception whose three-argument constructor appends ", status code: " and the number to
 * the message, keeping the cause.
 */
package unnamed;

import java.io.IOException;

public final class HttpStatusException extends IOException {
    public HttpStatusException(final String str, final int i, final IOException cause) {
        super(str + ", status code: " + i, cause);
    }

    public HttpStatusException(final String message) {
        super(message);
    }

    public HttpStatusException(final Throwable cause) {
        super(cause);
    }
}
