package unnamed;

import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Styling of the text views set up in code.
 */
public final class TextViewUtils {

    private TextViewUtils() {
    }

    /**
     * Gives the text view the font and the colour; gives back its layout parameters for the caller
     * to place it.
     */
    public static ViewGroup.LayoutParams setupTextView(TextView textView, TextStyle textStyle, int color) {

        Theme.applyFont(textView, textStyle);
        textView.setTextColor(color);
        return textView.getLayoutParams();
    }
}
