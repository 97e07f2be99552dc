package unnamed;

import android.text.style.ReplacementSpan;

/**
 * A span that draws an emoji sequence as one glyph; text editing deletes it as a whole.
 */
public abstract class GlyphSpan extends ReplacementSpan {
}
