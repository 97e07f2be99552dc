package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** The root table of a flat buffer, that the other tables are read from. */
public final class TableSource extends ResultCursor {

    public TableSource(ByteBuffer buffer) {
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        this.data = buffer;
        this.position = buffer.getInt(buffer.position()) + buffer.position();
        this.vtableStart = this.position - buffer.getInt(this.position);
        this.vtableSize = buffer.getShort(this.vtableStart);
    }
}
