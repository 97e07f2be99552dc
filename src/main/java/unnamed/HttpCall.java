/*
 * Sends one HTTP request over HttpURLConnection, either directly through execute or on a shared
 * cached thread pool through enqueue, whose run passes the result to the callback. execute applies
 * the client's time-out, sends the headers and any body, then reads the whole answer into an
 * HttpBody before disconnecting, so the returned response needs no open connection.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One request sent with a client's time-out, on java.net; its answer or its failure goes to the
 * callback, on a background thread.
 */
public final class HttpCall implements Runnable {
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public final HttpClient client;
    public final HttpRequest request;
    public ReadCallback callback;

    public HttpCall(HttpClient client, HttpRequest request) {
        this.client = client;
        this.request = request;
    }

    public void enqueue(ReadCallback callback) {
        // The callback is stored before the task is submitted because run reads it on the pool
        // thread.
        this.callback = callback;
        EXECUTOR.execute(this);
    }

    @Override
    public void run() {
        HttpResponse response;
        try {
            response = execute();
        } catch (IOException exception) {
            this.callback.onError(exception);
            return;
        }
        try {
            // An IOException thrown by onData is also passed to onError, so a callback can see
            // both for one call.
            this.callback.onData(response);
        } catch (IOException exception) {
            this.callback.onError(exception);
        }
    }

    /**
     * Sends the request and reads the whole answer; an error status still gives a response.
     */
    public HttpResponse execute() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(this.request.url).openConnection();
        try {
            // The one client time-out bounds both the connect and each read.
            connection.setConnectTimeout(this.client.timeoutMillis);
            connection.setReadTimeout(this.client.timeoutMillis);
            connection.setRequestMethod(this.request.method);
            // Headers are name, value pairs; a last name without a value is skipped by the i + 1
            // bound.
            for (int i = 0; i + 1 < this.request.headers.length; i += 2) {
                connection.addRequestProperty(this.request.headers[i], this.request.headers[i + 1]);
            }
            if (this.request.body != null) {
                // Output is enabled before the stream is opened; a request without a body sends
                // none.
                connection.setDoOutput(true);
                try (OutputStream output = connection.getOutputStream()) {
                    output.write(this.request.body.content);
                }
            }
            int code = connection.getResponseCode();
            ArrayList<String> headers = new ArrayList<>();
            for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                // The null key holds the status line, which is not a header.
                if (entry.getKey() == null) {
                    continue;
                }
                for (String value : entry.getValue()) {
                    headers.add(entry.getKey());
                    headers.add(value);
                }
            }
            // From status 400 up the body comes from the error stream, which may be null; then the
            // response gets a null body instead of failing.
            InputStream input = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            HttpBody body = null;
            if (input != null) {
                try (InputStream stream = input) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] chunk = new byte[4096];
                    int count;
                    while ((count = stream.read(chunk)) != -1) {
                        bytes.write(chunk, 0, count);
                    }
                    body = HttpBody.create(bytes.toByteArray());
                }
            }
            return new HttpResponse(new HttpResponse.Request(this.request.method), code, new HeaderList(headers.toArray(new String[0])), body);
        } finally {
            connection.disconnect();
        }
    }
}
