/*
 * Carries a list of items as one kind of ListState.
 */
package unnamed;

import java.util.ArrayList;

public final class ItemListWrapper extends ListState {
    public final ArrayList items;

    public ItemListWrapper(ArrayList items) {
        this.items = items;
    }
}
