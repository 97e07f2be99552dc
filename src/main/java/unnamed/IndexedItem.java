package unnamed;

/**
 * Associates a conversation item with its index.
 */
public final class IndexedItem {

    public final int index;
    public final TimestampedEntry item;

    public IndexedItem(int index, TimestampedEntry item) {

        this.index = index;
        this.item = item;
    }
}
