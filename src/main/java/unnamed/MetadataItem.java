/*
 * Reads one table out of a flat binary buffer that uses relative offsets, length-prefixed vectors
 * and vtables. getTable positions a per-thread cursor on entry index of the vector stored in field
 * 6 of the source table. getCodepoint reads element i of the int vector in field 16 of that entry.
 * toString prints the field 4 id and every codepoint in hex. Each getTable call repositions the
 * same per-thread cursor, so a cursor is only valid until the next call on that thread.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;

public final class MetadataItem {

    /**
     * One cursor per thread, created on first use and reused by every getTable call on that
     * thread.
     */
    public static final ThreadLocal bufferCache = new ThreadLocal();

    public volatile int cachedHash = 0;

    public final LoadState buffer;
    public final int index;


    public MetadataItem(LoadState holder, int index) {

        this.buffer = holder;
        this.index = index;
    }

    public final int getCodepoint(int index) {

        ResultCursor cursor = this.getTable();
        int offset = cursor.offset(16);
        // An offset of 0 means the field is absent, and 0 is returned as the codepoint.
        if (offset == 0) {
            return 0;
        } else {
            ByteBuffer data = cursor.data;
            int pos = cursor.position + offset;
            // The vector starts at pos plus the relative int stored there; 4 skips its length
            // prefix. For example pos 100 holding 20 puts the length at 120 and element 2 at 132.
            return data.getInt(4 * index + data.getInt(pos) + pos + 4);
        }
    }

    public final ResultCursor getTable() {

        ThreadLocal threadLocal = bufferCache;
        ResultCursor resultCursor = (ResultCursor) threadLocal.get();
        if (resultCursor == null) {
            resultCursor = new ResultCursor();
            threadLocal.set(resultCursor);
        }
        TableSource tableSource = (TableSource) this.buffer.resource;
        // Field 6 of the source table holds the vector of entry offsets.
        int offset = tableSource.offset(6);
        if (offset != 0) {
            int pos = tableSource.position + offset;
            int vectorStart = tableSource.data.getInt(pos) + pos + 4;
            int entry = 4 * this.index + vectorStart;
            // Each vector entry is an offset relative to its own position, so it is added to
            // entry.
            int tablePosition = tableSource.data.getInt(entry) + entry;
            ByteBuffer data = tableSource.data;
            resultCursor.data = data;
            if (data != null) {
                resultCursor.position = tablePosition;
                // The vtable lies before the table at a distance given by the signed int stored at
                // the table's start; its first short is the vtable size.
                int vtableStart = resultCursor.vtableStart = tablePosition - data.getInt(tablePosition);
                resultCursor.vtableSize = resultCursor.data.getShort(vtableStart);
                return resultCursor;
            }
            // With no buffer the cursor is reset to zeros.
            resultCursor.position = 0;
            resultCursor.vtableStart = 0;
            resultCursor.vtableSize = 0;
        }
        return resultCursor;
    }

    @NonNull
    @Override
    public final String toString() {

        int codepointCount;
        StringBuilder b = new StringBuilder();
        b.append(super.toString());
        b.append(", id:");

        ResultCursor idCursor = this.getTable();
        int idOffset = idCursor.offset(4);
        int id = 0;
        if (idOffset != 0) {
            id = idCursor.data.getInt(idCursor.position + idOffset);
        }
        b.append(Integer.toHexString(id));
        b.append(", codepoints:");

        ResultCursor codepointsCursor = this.getTable();
        int codepointsOffset = codepointsCursor.offset(16);
        if (codepointsOffset != 0) {
            int pos = codepointsOffset + codepointsCursor.position;
            // The count is read from the vector's length prefix; an absent field gives 0 and
            // prints no codepoints.
            codepointCount = codepointsCursor.data.getInt(codepointsCursor.data.getInt(pos) + pos);
        } else {
            codepointCount = 0;
        }

        // Each getCodepoint call repositions the shared cursor for that element.
        for (int i = 0; i < codepointCount; ++i) {

            b.append(Integer.toHexString(this.getCodepoint(i)));
            b.append(" ");
        }

        return b.toString();
    }
}
