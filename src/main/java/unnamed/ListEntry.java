package unnamed;

/**
 * A row of a list: its type and the item it shows.
 */
public final class ListEntry {
    public final int type;
    public final ListItem item;

    public ListEntry(int type, ListItem item) {
        this.type = type;
        this.item = item;
    }
}
