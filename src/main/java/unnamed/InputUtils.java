package unnamed;

import android.widget.TextView;

/**
 * Checks on input fields.
 */
public final class InputUtils {

    private InputUtils() {
    }

    /**
     * True when the field holds no text.
     */
    public static boolean isEmpty(TextView textView) {
        return textView.getText() == null || textView.getText().length() == 0;
    }
}
