package unnamed;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Text helpers of the screens (the trimmed text of a field, messages and hashes) and the filled
 * background of a field or button.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Fills the shape's paint with the colour, sets the shape as the view's background and returns
     * the view's layout parameters, which the caller then sizes.
     */
    public static ViewGroup.LayoutParams applyBackground(Paint paint, int color, View view, Drawable background) {
        paint.setColor(color);
        view.setBackground(background);
        return view.getLayoutParams();
    }

    /**
     * The field's text without leading and trailing blanks, "" when it has none.
     */
    public static String getText(TextView textView) {
        CharSequence text = textView.getText();
        return text == null ? "" : text.toString().trim();
    }

    public static String getEditTextValue(TextView textView) {
        return getText(textView);
    }

    public static String getTrimmedText(TextView textView) {
        return getText(textView);
    }

    public static String textOf(TextView textView) {
        return getText(textView);
    }

    public static String normalize(TextView textView) {
        return getText(textView);
    }

    public static String nullToEmpty(TextView textView) {
        return getText(textView);
    }

    /**
     * From start to end by the fraction: base + (end - start) * fraction.
     */
    public static float interpolate(float end, float start, float fraction, float base) {
        return base + (end - start) * fraction;
    }

    /**
     * One step of a field-by-field hash: (hash + the text's hash) * multiplier.
     */
    public static int hash(int hash, int multiplier, String text) {
        return (hash + text.hashCode()) * multiplier;
    }

    public static int combineHash(int hash, int multiplier, String text) {
        return hash(hash, multiplier, text);
    }

    public static StringBuilder builderOf(String text, String separator) {
        return new StringBuilder(text).append(separator);
    }

    public static String appendAndClose(StringBuilder builder, Object value, String end) {
        return builder.append(value).append(end).toString();
    }

    public static String wrap(StringBuilder builder, Object value, String end) {
        return appendAndClose(builder, value, end);
    }

    public static String wrap(Object value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    public static String messageWithValue(Object value, String message) {
        return message + value;
    }

    public static String tokenName(Object token) {
        return String.valueOf(token);
    }

    public static boolean startsWith(String text, int start, boolean ignoreCase, String prefix) {
        return text.regionMatches(ignoreCase, start, prefix, 0, prefix.length());
    }

    /**
     * The object's class name and identity, for debug output.
     */
    public static String describe(Object object) {
        return object.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(object));
    }
}
