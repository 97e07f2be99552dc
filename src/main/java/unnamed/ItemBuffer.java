/*
 * A list of items with running byte and item totals, all starting empty or at zero.
 */
package unnamed;

import java.util.ArrayList;

public final class ItemBuffer {
    public final ArrayList items;
    public long totalBytes;
    public long totalCount;

    public ItemBuffer() {
        this.items = new ArrayList();
        this.totalBytes = 0L;
        this.totalCount = 0L;
    }
}
