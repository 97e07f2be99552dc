/*
 * Walks a KeyTreeNode tree with a cursor that starts at a fixed root; reset returns the cursor,
 * stage and position to their starting values. hasEmojiPresentation reads a table entry for the
 * current node.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class GraphemeClusterState {
    public KeyTreeNode cursor;
    public int lastCodePoint;
    public KeyTreeNode pendingNode;
    public int position;
    public final KeyTreeNode rootNode;
    public byte stage = 1;

    public GraphemeClusterState(KeyTreeNode rootNode) {
        this.rootNode = rootNode;
        this.cursor = rootNode;
    }

    public final void reset() {
        this.stage = 1;
        this.cursor = this.rootNode;
        this.position = 0;
    }

    public final boolean hasEmojiPresentation() {
        TableView resolve = this.cursor.value.resolve();
        // A field offset of 0 or a stored byte of 0 both count as false, and the answer then
        // depends on whether the last code point equals 65039.
        int fieldOffset = resolve.fieldOffset(6);
        if (fieldOffset == 0 || ((ByteBuffer) resolve.buffer).get(fieldOffset + resolve.offset) == 0) {
            return this.lastCodePoint == 65039;
        }
        return true;
    }
}
