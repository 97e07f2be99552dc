package unnamed;

import android.graphics.Typeface;

/**
 * A text style of the design: a typeface and a size in pixels.
 */
public final class TextStyle {
    public final Typeface typeface;
    public final Typeface font;
    public final float size;
    public final float textSize;

    public TextStyle(Typeface typeface, float size) {
        this.typeface = typeface;
        this.font = typeface;
        this.size = size;
        this.textSize = size;
    }
}
