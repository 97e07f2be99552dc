/*
 * Converts a string to its UTF-8 bytes with one shared charset; null gives null.
 */
package unnamed;

import java.nio.charset.Charset;

public abstract class Utf8Utils {
    public static final Charset UTF8 = Charset.forName("UTF-8");

    public static byte[] toUtf8Bytes(String string) {
        if (string == null) {
            return null;
        }
        return string.getBytes(UTF8);
    }
}
