/*
 * Holds a fixed request made from a mutable Builder that defaults to GET with no body; HttpCall
 * reads these fields to send it.
 */
package unnamed;

import java.util.ArrayList;

/**
 * An HTTP request: its url, method, headers (name, value, name, value...) and body.
 */
public final class HttpRequest {
    public final String url;
    public final String method;
    public final String[] headers;
    public final HttpBody body;

    public HttpRequest(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        // toArray copies the pairs into a new array, so later builder changes do not alter a built
        // request.
        this.headers = builder.headers.toArray(new String[0]);
        this.body = builder.body;
    }

    public static final class Builder {
        public String url;
        public String method = "GET";
        public final ArrayList<String> headers = new ArrayList<>();
        public HttpBody body;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * Sets the method and the body together; a null body sends nothing.
         */
        public Builder method(String method, HttpBody body) {
            this.method = method;
            this.body = body;
            return this;
        }

        /**
         * Repeated names are kept in order, each as its own pair.
         */
        public Builder header(String name, String value) {
            this.headers.add(name);
            this.headers.add(value);
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
