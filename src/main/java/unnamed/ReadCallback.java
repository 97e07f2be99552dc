/*
 * Result of a read: onData gets the response and may throw, and onError gets the failure.
 */
package unnamed;

import java.io.IOException;

public interface ReadCallback {
    void onData(HttpResponse dataResponse) throws IOException;
    void onError(IOException exception);
}
