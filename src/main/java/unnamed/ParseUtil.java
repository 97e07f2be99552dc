package unnamed;

import java.io.Closeable;
import java.net.Socket;

/**
 * Small helpers of the HTTP client: closing without errors, hex digits, numbers and headers.
 */
public final class ParseUtil {
    public static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * The client's name, put before the names of its threads.
     */
    public static final String namePrefix = "Http";

    private ParseUtil() {
    }

    /**
     * Closes the closeable, ignoring a null one and any failure but a runtime exception.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception ignored) {
        }
    }

    /**
     * Closes the socket, ignoring a null one and any failure but a runtime exception.
     */
    public static void closeQuietly(Socket socket) {
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception ignored) {
        }
    }

    /**
     * The value of a hex digit, or -1 for a character that is none.
     */
    public static int decodeHexDigit(char c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        if (c >= 'a' && c <= 'f') {
            return c - 'a' + 10;
        }
        if (c >= 'A' && c <= 'F') {
            return c - 'A' + 10;
        }
        return -1;
    }

    /**
     * The number in the text, clamped to the range of int, or the default when it is no number.
     */
    public static int parseIntOr(int defaultValue, String text) {
        try {
            long value = Long.parseLong(text);
            if (value > Integer.MAX_VALUE) {
                return Integer.MAX_VALUE;
            }
            return value < 0 ? 0 : (int) value;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * The Content-Length of the response, or -1 when it has none or it is no number.
     */
    public static long contentLength(HttpResponse response) {
        String value = HttpResponse.header(response, "Content-Length");
        if (value == null) {
            return -1L;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return -1L;
        }
    }
}
