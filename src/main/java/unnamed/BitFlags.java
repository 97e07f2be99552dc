package unnamed;

import android.text.SpannableStringBuilder;

/**
 * Text helpers: a prefix followed by a number, and a span set before more text is appended.
 */
public final class BitFlags {

    private BitFlags() {
    }

    /**
     * The prefix followed by the value, as in "negative size: -1".
     */
    public static String describe(long value, String prefix) {
        return prefix + value;
    }

    /**
     * Sets the span from start to the current end of the builder, then appends the text; returns
     * the new length, where the next part begins.
     */
    public static int appendSpan(SpannableStringBuilder builder, Object span, int start, int flags, String text) {
        int end = builder.length();
        builder.setSpan(span, start, end, flags);
        builder.append(text);
        return builder.length();
    }

    /**
     * The name of a Capabilities flag in the serialized text. These are our own wire names: the
     * flags have only their numbers in the code, so the name is the number after "flag".
     */
    public static String nameOf(int flag) {
        return "flag" + flag;
    }
}
