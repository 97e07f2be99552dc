package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The character sets that text is read and written in: UTF-8 by default, Shift_JIS for the Kanji
 * of QR codes.
 */
public final class CharsetDefaults {
    public static final Charset DEFAULT = StandardCharsets.UTF_8;
    public static final Charset KANJI = Charset.forName("Shift_JIS");

    private CharsetDefaults() {
    }
}
