/*
 * Exposes, as an immutable list, the contents of the table inside the HashTableMap that a
 * TableMapView belongs to. For source kind 0, each index yields a MultisetEntry over the table and
 * that index; any other kind yields the key stored at that index. Size and partial-view status
 * come from the source view.
 */
package unnamed;

public final class ViewBackedList extends ImmutableList {
    public final TableMapView source;

    public ViewBackedList(TableMapView tableMapView) {
        this.source = tableMapView;
    }

    @Override // unnamed.ImmutableList
    public final boolean isPartialView() {
        return this.source.isPartialView();
    }

    @Override // java.util.List
    public final Object get(int i) {
        HashTableMap map;
        switch (this.source.kind) {
            case 0:
                map = (HashTableMap) this.source.owner;
                ObjectCountTable table = map.table;
                // Indexes at or past table.size are rejected before any slot is read.
                MiscUtils.checkElementIndex(i, table.size);
                return new MultisetEntry(table, i);
            default:
                map = (HashTableMap) this.source.owner;
                ObjectCountTable table2 = map.table;
                MiscUtils.checkElementIndex(i, table2.size);
                return table2.keys[i];
        }
    }

    @Override // java.util.Collection, java.util.List
    public final int size() {
        return this.source.size();
    }
}
