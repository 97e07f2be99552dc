package unnamed;

/**
 * A row of the export list: a kind of content, how many it holds, its size in bytes and whether
 * it is chosen. A row of size 0 can't be chosen.
 */
public final class SelectableItem {
    public final int kind;
    public final long count;
    public long size;
    public boolean selected;

    public SelectableItem(int kind, long count, long size, boolean selected) {
        this.kind = kind;
        this.count = count;
        this.size = size;
        this.selected = selected && size > 0L;
    }
}
