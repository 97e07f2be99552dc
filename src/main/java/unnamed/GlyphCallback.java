package unnamed;

/** Hears each glyph sequence found in a text; false stops the search. */
public interface GlyphCallback {

    boolean handleGlyph(CharSequence sequence, int start, int end, GlyphMetadata metadata);

    Object getResult();
}
