package unnamed;

import android.graphics.Typeface;

import java.util.Objects;

/**
 * Immutable key over a Typeface, a family name and a style, with equals and hashCode using all
 * three so it can key a map or set.
 */
public final class TypefaceKey {
    public final Typeface typeface;
    public final String family;
    public final int style;

    public TypefaceKey(Typeface typ, String fam, int st) {
        this.typeface = typ;
        this.family = fam;
        this.style = st;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof TypefaceKey)) {
            return false;
        }
        TypefaceKey other = (TypefaceKey) obj;
        // instanceof rejects null. Objects.equals accepts a null typeface or family and treats two
        // nulls as equal, which matches Objects.hash.
        return this.style == other.style && Objects.equals(this.typeface, other.typeface) && Objects.equals(this.family, other.family);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.typeface, this.family, this.style);
    }
}
