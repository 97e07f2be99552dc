package unnamed;

/**
 * Marks as excluded the glyph that covers the whole of an excluded sequence, so that it is never
 * replaced by an emoji span.
 */
public final class ExclusionCallback implements GlyphCallback {

    public final String exclusion;
    public final byte kind;

    public ExclusionCallback(String exclusion, byte kind) {
        this.exclusion = exclusion;
        this.kind = kind;
    }

    @Override
    public boolean handleGlyph(CharSequence sequence, int start, int end, GlyphMetadata metadata) {
        // Only a glyph spanning the whole sequence is the excluded one; the search stops there.
        if (start == 0 && end == exclusion.length()) {
            metadata.glyphState |= 4;
            return false;
        }
        return true;
    }

    @Override
    public Object getResult() {
        return this;
    }
}
