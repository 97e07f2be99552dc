package unnamed;

import java.io.Closeable;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Small helpers of the HTTP client: closing without errors, hex digits, numbers and headers.
 */
public final class ParseUtil {
    public static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * The client's name, put before the names of its threads.
     */
    public static final String namePrefix = "Http";

    /**
     * Matches a host that is an address literal: dotted digits, or hex digits with colons.
     */
    public static final HostPattern IP_ADDRESS = new HostPattern(Pattern.compile("([0-9a-fA-F]*:[0-9a-fA-F:.]*)|([0-9.]+)"));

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

    /**
     * Skips a byte order mark at the start of the source and returns the charset it names, or
     * the given charset when there is none. The four-byte UTF-32 marks are tested before the
     * two-byte UTF-16 ones they begin with.
     */
    public static Charset readBomAsCharset(BufferedByteSource source, Charset charset) throws java.io.IOException {
        if (startsWith(source, 0xEF, 0xBB, 0xBF)) {
            source.skip(3L);
            return StandardCharsets.UTF_8;
        }
        if (startsWith(source, 0x00, 0x00, 0xFE, 0xFF)) {
            source.skip(4L);
            return Charset.forName("UTF-32BE");
        }
        if (startsWith(source, 0xFF, 0xFE, 0x00, 0x00)) {
            source.skip(4L);
            return Charset.forName("UTF-32LE");
        }
        if (startsWith(source, 0xFE, 0xFF)) {
            source.skip(2L);
            return StandardCharsets.UTF_16BE;
        }
        if (startsWith(source, 0xFF, 0xFE)) {
            source.skip(2L);
            return StandardCharsets.UTF_16LE;
        }
        return charset;
    }

    private static boolean startsWith(BufferedByteSource source, int... bytes) {
        if (!source.request(bytes.length)) {
            return false;
        }
        SegmentBuffer buffer = source.buffer();
        for (int i = 0; i < bytes.length; i++) {
            if ((buffer.getByte(i) & 0xFF) != bytes[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads and drops what is left of the source. True when its end was reached before the time
     * limit ran out.
     */
    public static boolean discard(ByteSource source, int timeoutMillis) {
        long deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMillis);
        SegmentBuffer sink = new SegmentBuffer();
        while (source.read(8192L, sink) != -1L) {
            sink.clear();
            if (System.nanoTime() - deadline >= 0L) {
                return false;
            }
        }
        return true;
    }

    /**
     * A compiled host pattern.
     */
    public static final class HostPattern {
        public final Pattern pattern;

        public HostPattern(Pattern pattern) {
            this.pattern = pattern;
        }
    }
}
