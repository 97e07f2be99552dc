package unnamed;

import android.text.TextPaint;

/** Tells whether the platform font draws a code point sequence as one glyph. */
public final class GlyphChecker {

    /** One builder per thread for the sequence being checked. */
    public static final ThreadLocal builderHolder = new ThreadLocal();

    public final TextPaint paint = new TextPaint();
}
