package unnamed;

import java.nio.charset.Charset;
import java.util.HashMap;

/**
 * A character set that a QR code names through an Extended Channel Interpretation designator.
 */
public final class CharacterSetECI {
    /**
     * The character sets by designator value; several values can name the same set.
     */
    public static final HashMap BY_VALUE = new HashMap();

    public final int value;
    public final Charset charset;

    private CharacterSetECI(int value, Charset charset) {
        this.value = value;
        this.charset = charset;
    }

    static {
        // The assignments of the ECI standard; a set that the platform lacks is left out.
        Object[] table = {
            0, "Cp437", 1, "ISO-8859-1", 2, "Cp437", 3, "ISO-8859-1", 4, "ISO-8859-2",
            5, "ISO-8859-3", 6, "ISO-8859-4", 7, "ISO-8859-5", 8, "ISO-8859-6", 9, "ISO-8859-7",
            10, "ISO-8859-8", 11, "ISO-8859-9", 12, "ISO-8859-10", 13, "ISO-8859-11", 15, "ISO-8859-13",
            16, "ISO-8859-14", 17, "ISO-8859-15", 18, "ISO-8859-16", 20, "Shift_JIS", 21, "windows-1250",
            22, "windows-1251", 23, "windows-1252", 24, "windows-1256", 25, "UTF-16BE", 26, "UTF-8",
            27, "US-ASCII", 170, "US-ASCII", 28, "Big5", 29, "GB18030", 30, "EUC-KR",
        };
        for (int i = 0; i < table.length; i += 2) {
            String name = (String) table[i + 1];
            if (Charset.isSupported(name)) {
                int value = (Integer) table[i];
                BY_VALUE.put(value, new CharacterSetECI(value, Charset.forName(name)));
            }
        }
    }
}
