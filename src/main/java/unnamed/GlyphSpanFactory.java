package unnamed;

/** Makes the span that draws a glyph sequence found in a text. */
public interface GlyphSpanFactory {
}
