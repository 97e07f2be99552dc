package unnamed;

/**
 * A received HTTP response: the request it answers, its status code, its headers and its body
 * (null when it has none).
 */
public final class HttpResponse {
    public final Request request;
    public final int code;
    public final HeaderList headers;
    public final ResponseBody body;

    public HttpResponse(Request request, int code, HeaderList headers, ResponseBody body) {
        this.request = request;
        this.code = code;
        this.headers = headers;
        this.body = body;
    }

    /**
     * The last value of the named header, matched without case, or null when there is none.
     */
    public static String header(HttpResponse response, String name) {
        return response.headers.getValue(name);
    }

    /**
     * What the response keeps of its request: the method (GET, HEAD, POST...).
     */
    public static final class Request {
        public final String method;

        public Request(String method) {
            this.method = method;
        }
    }
}
