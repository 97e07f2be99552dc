package unnamed;

/** The glyph metadata of an emoji font, kept as a trie of code point sequences below rootNode. */
public final class GlyphMetadataRepo {

    public final GlyphNode rootNode = new GlyphNode();
}
