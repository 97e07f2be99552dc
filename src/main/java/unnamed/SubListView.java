/*
 * Read-only window over a ListBase, from fromIndex for size elements. Reads go straight to the
 * source, shifted by fromIndex.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

public final class SubListView extends ListBase implements RandomAccess {
    public final ListBase source;
    public final int fromIndex;
    public final int size;

    public SubListView(ListBase source, int fromIndex, int toIndex) {
        super(0);
        this.source = source;
        this.fromIndex = fromIndex;
        // The range is checked against the source's size at construction. The view's size stays
        // fixed after that.
        IndexChecks.checkRange(fromIndex, toIndex, source.getSize());
        this.size = toIndex - fromIndex;
    }

    @Override
    public final int getSize() {
        return this.size;
    }

    @Override
    public final Object get(int index) {
        int size = this.size;
        if (0 <= index && index < size) {
            int sourceIndex = this.fromIndex + index;
            return this.source.get(sourceIndex);
        } else {
            MultiModeAdapter.throwIndexOutOfBounds(
                    CommonUtils.concatWithIndices(index, size, "index: ", ", size: "));
            // Reached only if the throwing helper returns.
            return null;
        }
    }

    @Override
    public final List subList(int fromIndex, int toIndex) {
        IndexChecks.checkRange(fromIndex, toIndex, this.size);
        int offset = this.fromIndex;
        // A nested view points at the same source with the offsets added, so views never stack.
        // Example: range 2 to 4 on a view starting at 3 becomes 5 to 7 on the source.
        return new SubListView(this.source, fromIndex + offset, offset + toIndex);
    }
}
