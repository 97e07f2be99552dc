package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The character sets a text's byte segments may use: ISO-8859-1 first, the wanted one, one for
 * each character that none of these can encode, and UTF-8 and UTF-16BE to cover the rest.
 */
public final class CharsetSet {
    public final CharsetEncoder[] encoders;
    /**
     * The index of the wanted character set, or -1 when none was given.
     */
    public final int priorityIndex;

    public CharsetSet(String text, Charset priority) {
        ArrayList<CharsetEncoder> list = new ArrayList<>();
        add(list, StandardCharsets.ISO_8859_1);
        if (priority != null) {
            add(list, priority);
        }
        for (int i = 0; i < text.length(); i++) {
            String character = String.valueOf(text.charAt(i));
            if (canEncode(list, character)) {
                continue;
            }
            for (Object eci : CharacterSetECI.BY_VALUE.values()) {
                Charset charset = ((CharacterSetECI) eci).charset;
                if (charset.canEncode() && charset.newEncoder().canEncode(character)) {
                    add(list, charset);
                    break;
                }
            }
        }
        add(list, StandardCharsets.UTF_8);
        add(list, StandardCharsets.UTF_16BE);
        this.encoders = list.toArray(new CharsetEncoder[0]);
        int index = -1;
        for (int i = 0; priority != null && i < this.encoders.length; i++) {
            if (this.encoders[i].charset().equals(priority)) {
                index = i;
                break;
            }
        }
        this.priorityIndex = index;
    }

    private static boolean canEncode(ArrayList<CharsetEncoder> list, String character) {
        for (CharsetEncoder encoder : list) {
            if (encoder.canEncode(character)) {
                return true;
            }
        }
        return false;
    }

    private static void add(ArrayList<CharsetEncoder> list, Charset charset) {
        for (CharsetEncoder encoder : list) {
            if (encoder.charset().equals(charset)) {
                return;
            }
        }
        list.add(charset.newEncoder());
    }
}
