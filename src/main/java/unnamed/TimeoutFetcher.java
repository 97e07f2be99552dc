/*
 * Opens an HTTP connection with one timeout for both connecting and reading, and hands the
 * listener either the response body stream or an error. The cancelled flag is checked only once
 * the response code has arrived.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/** Fetches a URL over HTTP as an InputStream, with the given connect and read timeout. */
public final class TimeoutFetcher implements DataFetchTask {
    public final UrlModel url;
    public final int timeoutMs;
    public volatile boolean cancelled;
    public HttpURLConnection connection;

    public TimeoutFetcher(UrlModel url, int timeoutMs) {
        this.url = url;
        this.timeoutMs = timeoutMs;
    }

    @Override
    public final Class getTaskClass() {
        return InputStream.class;
    }

    @Override
    public final void start() {
        // Clears an earlier cancel so that only a cancel made during this run counts.
        this.cancelled = false;
    }

    @Override
    public final void enqueue(FetchContext context, ResultListener listener) {
        try {
            HttpURLConnection conn = (HttpURLConnection) this.url.toURL().openConnection();
            this.connection = conn;
            conn.setConnectTimeout(this.timeoutMs);
            conn.setReadTimeout(this.timeoutMs);
            conn.setUseCaches(false);
            conn.setDoInput(true);
            int status = conn.getResponseCode();
            // A cancel that came while waiting for the response drops the connection and tells the
            // listener nothing.
            if (this.cancelled) {
                conn.disconnect();
                return;
            }
            // Integer division keeps the hundreds digit, so 200 to 299 pass, while 404 gives 4 and
            // fails.
            if (status / 100 != 2) {
                conn.disconnect();
                listener.onError(new IOException("Http request failed, status code: " + status));
                return;
            }
            // The connection is left open so that the listener can read the body from this stream.
            listener.onResult(conn.getInputStream());
        } catch (IOException e) {
            listener.onError(e);
        }
    }

    @Override
    public final void cancel() {
        this.cancelled = true;
    }

    @Override
    public final int getPriority() {
        return 2;
    }
}
