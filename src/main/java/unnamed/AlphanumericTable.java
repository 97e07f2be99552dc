package unnamed;

import java.nio.charset.Charset;

/**
 * The QR code's alphanumeric character table and the test for characters of its Kanji mode.
 */
public final class AlphanumericTable {
    private static final String ALPHANUMERIC = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ $%*+-./:";

    /**
     * The code of each character below '`' in alphanumeric mode, or -1 when it has none.
     */
    public static final int[] alphanumericCodes = new int[96];

    static {
        java.util.Arrays.fill(alphanumericCodes, -1);
        for (int i = 0; i < ALPHANUMERIC.length(); i++) {
            alphanumericCodes[ALPHANUMERIC.charAt(i)] = i;
        }
    }

    private AlphanumericTable() {
    }

    /**
     * True when the text encodes in Shift_JIS as two-byte characters only, each starting in
     * 0x81-0x9F or 0xE0-0xEB, the ranges Kanji mode covers.
     */
    public static boolean isDoubleByteKanji(String text) {
        byte[] bytes = text.getBytes(Charset.forName("Shift_JIS"));
        if (bytes.length == 0 || bytes.length % 2 != 0) {
            return false;
        }
        for (int i = 0; i < bytes.length; i += 2) {
            int first = bytes[i] & 0xFF;
            if ((first < 0x81 || first > 0x9F) && (first < 0xE0 || first > 0xEB)) {
                return false;
            }
        }
        return true;
    }
}
