package unnamed;

import android.graphics.Typeface;
import android.widget.TextView;

/** The font state of a text view's helper: the typeface it got, its style, and whether a font load is still wanted. */
public final class TypefaceHolder {
    public boolean active = true;
    public Typeface typeface;
    public int fallbackStyle;

    public static void applyTypeface(TextView textView, Typeface typeface, int style) {
        textView.setTypeface(typeface, style);
    }
}
