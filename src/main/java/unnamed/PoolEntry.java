/*
 * Holds an item's start and end animation info and a count. Entries come from a shared SimplePool
 * built with 20, so they can be reused.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public final class PoolEntry {

    public static final SimplePool POOL = new SimplePool(20);

    public int count;
    @Nullable
    public RecyclerView.ItemAnimator.ItemHolderInfo end;
    @Nullable
    public RecyclerView.ItemAnimator.ItemHolderInfo start;

    @NonNull
    public static PoolEntry obtain() {

        PoolEntry poolEntry = (PoolEntry) POOL.acquire();
        // acquire gives null when the pool has nothing to hand out, so a new entry is made. A
        // pooled entry keeps whatever fields it held.
        if (poolEntry == null) {

            poolEntry = new PoolEntry();
        }
        return poolEntry;
    }
}
