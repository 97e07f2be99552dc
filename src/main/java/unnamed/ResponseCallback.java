package unnamed;

import java.io.IOException;

/**
 * Receives the response of an HTTP request, or the error that ended it.
 */
public interface ResponseCallback extends ReadCallback {
    void onData(HttpResponse response);

    void onError(IOException exception);
}
