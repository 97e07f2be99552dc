/*
 * Immutable value object pairing a callback value, a normalized label and an int style, with
 * equality and hashing over all three.
 */
package unnamed;

import java.util.Objects;

public final class Metric {
    public final int semanticStyle;
    public final BundleCallback value;
    public final String label;

    /**
     * The label is normalized before the blank check, and the loop steps by code points so
     * supplementary characters are tested whole. An empty normalized label fails as well, because
     * the loop ends at once with blank set to true. When the check fails, the style is never
     * assigned.
     */
    public Metric(BundleCallback bundleCallback, String str, int i) {
        this.value = bundleCallback;
        Objects.requireNonNull(str);
        this.label = StringNormalizer.normalize(str);
        // A label made only of whitespace counts as missing.
        int length = this.label.length();
        boolean blank = false;
        int index = 0;
        while (true) {
            if (index >= length) {
                blank = true;
                break;
            }
            int codePoint = this.label.codePointAt(index);
            if (!Character.isWhitespace(codePoint)) {
                break;
            }
            index += Character.charCount(codePoint);
        }
        DataKey.checkArgument(!blank, "Metric label is required");
        this.semanticStyle = i;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof Metric)) {
            return false;
        }
        Metric bucket = (Metric) obj;
        if (this == bucket || (this.value.equals(bucket.value) && Objects.equals(this.label, bucket.label) && this.semanticStyle == bucket.semanticStyle)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.value, this.label, this.semanticStyle);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("Metric{mValue=").append(this.value).append(", mLabel=").append(this.label)
                .append(", mSemanticStyle=");
        return DrawableUtils.appendToString(builder, this.semanticStyle, "}");
    }
}
