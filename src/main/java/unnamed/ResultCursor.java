package unnamed;

import java.nio.ByteBuffer;

/** A cursor on one table of a flat buffer: its position, and its vtable that gives where each field lies. */
public class ResultCursor {
    public ByteBuffer data;
    public int position;
    public int vtableStart;
    public int vtableSize;

    /**
     * The offset of a field from the table's position, read from the vtable entry at the given byte offset; 0 when the field is absent.
     */
    public int offset(int vtableOffset) {
        return vtableOffset < this.vtableSize ? this.data.getShort(this.vtableStart + vtableOffset) : 0;
    }
}
