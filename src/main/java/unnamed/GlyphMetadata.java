package unnamed;

/** The metadata of one glyph of an emoji font, with the cached result of the font check in glyphState. */
public final class GlyphMetadata {

    public final MetadataItem item;
    public volatile int glyphState;

    public GlyphMetadata(MetadataItem item) {
        this.item = item;
    }

    public MetadataItem getMetadataItem() {
        return item;
    }

    /**
     * Whether the glyph shows as an emoji without a variation selector: the flag in field 6.
     */
    public boolean isDefaultEmoji() {
        ResultCursor cursor = item.getTable();
        int offset = cursor.offset(6);
        return offset != 0 && cursor.data.get(cursor.position + offset) != 0;
    }
}
