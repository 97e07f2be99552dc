package unnamed;

import java.nio.ByteBuffer;

/**
 * The metadata of one emoji in the font's flatbuffer; field 4 is its id and field 16 its code points.
 */
public final class EmojiMetadataItem extends EmojiMetadataTable {

    public EmojiMetadataItem(ByteBuffer buffer, int position) {
        super(buffer, position);
    }

    /**
     * The code point at the index of the emoji's sequence, or 0 when it has none.
     */
    public int codepoint(int index) {
        int offset = fieldOffset(16);
        return offset != 0 ? buffer.getInt(vectorStart(offset) + index * 4) : 0;
    }
}
