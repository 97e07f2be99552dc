package unnamed;

import java.nio.ByteBuffer;

/**
 * A table of the emoji metadata flatbuffer of an emoji font: where it sits in the buffer, and
 * where its fields sit, found through its vtable.
 */
public class EmojiMetadataTable {

    public final ByteBuffer buffer;
    public final int position;
    private final int vtableStart;
    private final int vtableSize;

    public EmojiMetadataTable(ByteBuffer buffer, int position) {
        this.buffer = buffer;
        this.position = position;
        this.vtableStart = position - buffer.getInt(position);
        this.vtableSize = buffer.getShort(vtableStart);
    }

    /**
     * The offset of a field from the table's position, or 0 when the table doesn't have it.
     */
    public int fieldOffset(int vtableOffset) {
        return vtableOffset < vtableSize ? buffer.getShort(vtableStart + vtableOffset) : 0;
    }

    /**
     * Where the elements of the vector field start, past its length.
     */
    public int vectorStart(int fieldOffset) {
        int at = fieldOffset + position;
        return at + buffer.getInt(at) + 4;
    }
}
