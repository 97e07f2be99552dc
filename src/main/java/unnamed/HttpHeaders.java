/*
 * Decides whether an HTTP response carries a body, and provides a trailer hook that only checks
 * its arguments for null. The static block sets FLAG_NONE to 0 and converts two delimiter strings
 * to bytes.
 */
package unnamed;

import java.util.Objects;

public abstract class HttpHeaders {
    public static final int FLAG_NONE;

    static {
        FLAG_NONE = 0;
        ByteSequence byteSequence = ByteSequence.DEFAULT;
        CipherHostFactory.stringToBytes("\"\\");
        CipherHostFactory.stringToBytes("\t ,=");
    }

    public static final boolean hasBody(HttpResponse httpResponse) {
        // A response to a HEAD request never has a body.
        if (ff1.b((String) httpResponse.request.method, "HEAD")) {
            return false;
        }
        int code = httpResponse.code;
        // A 1xx, 204 or 304 response has no body unless it has a Content-Length or a chunked
        // Transfer-Encoding header. For example, a 204 with a content length of -1 and no chunked
        // header returns false; every other code returns true.
        if (((code >= 100 && code < 200) || code == 204 || code == 304) && ParseUtil.contentLength(httpResponse) == -1 && !"chunked".equalsIgnoreCase(HttpResponse.header(httpResponse, "Transfer-Encoding"))) {
            return false;
        }
        return true;
    }

    public static final void receiveTrailers(RequestUrl url, HeaderList headerList) {
        Objects.requireNonNull(url);
        Objects.requireNonNull(headerList);
    }
}
