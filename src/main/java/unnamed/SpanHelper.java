package unnamed;

import android.text.SpannableStringBuilder;

/** Styles the text built so far and starts the next part of a styled title. */
public final class SpanHelper {

    /**
     * Sets span over the text from start to the current end, appends suffix, and gives the index
     * where the next part of the text begins.
     */
    public static int setSpanAndAppend(SpannableStringBuilder builder, Object span, int start, int flags, String suffix) {
        builder.setSpan(span, start, builder.length(), flags);
        builder.append(suffix);
        return builder.length();
    }

    public static int appendWithSpan(SpannableStringBuilder builder, Object span, int start, int flags, String suffix) {
        return setSpanAndAppend(builder, span, start, flags, suffix);
    }
}
