package unnamed;

/**
 * A row of the export and clean-up lists: a kind of content, its size in bytes and whether it is
 * chosen. A row of size 0 can't be chosen.
 */
public final class SelectableItem {
    public final int kind;
    public long size;
    public boolean selected;

    public SelectableItem(int kind, long size, boolean selected) {
        this.kind = kind;
        this.size = size;
        this.selected = selected && size > 0L;
    }
}
