/*
 * Wraps the List passed to the constructor and exposes it as a final field.
 */
package unnamed;

import java.util.List;

public final class ItemListHolder {

    public final List items;

    public ItemListHolder(List list) {
        this.items = list;
    }
}
