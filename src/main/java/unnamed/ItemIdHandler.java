package unnamed;

import android.util.SparseArray;

/**
 * Drops entries from its owner's registry by their ids.
 */
public class ItemIdHandler {

    /** What keeps entries by an integer id. */
    public static class Owner {
        public final SparseArray<Object> registry = new SparseArray<>();
    }

    public final Owner owner;

    public ItemIdHandler(Owner owner) {
        this.owner = owner;
    }
}
