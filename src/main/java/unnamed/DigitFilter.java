package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets only digits into a code field; an insertion with any other character is dropped whole.
 */
public final class DigitFilter implements InputFilter {

    public final byte mode;

    public DigitFilter(byte mode) {
        this.mode = mode;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; i++) {
            if (!Character.isDigit(source.charAt(i))) {
                return "";
            }
        }
        return null;
    }
}
