/*
 * Holds two CacheFileHelper references, a listener list and item state. Its resetScroll method
 * scrolls the RecyclerView linked to each listener back to its first item.
 */
package unnamed;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RecyclerScrollHelper {
    public static final NoOpListener NO_OP_LISTENER = new NoOpListener();
    public final CacheFileHelper primary;
    public final CacheFileHelper secondary;

    /**
     * Copy-on-write, so resetScroll walks a snapshot; listeners added or removed during that pass
     * neither throw nor change it.
     */
    public final CopyOnWriteArrayList listeners;
    public List items;
    public ArrayList pendingItems;

    public int state;
    public final NoOpListener listener;

    public RecyclerScrollHelper(CacheFileHelper chipScrollHelperView, CacheFileHelper listenerScrollHelperView) {
        this.listeners = new CopyOnWriteArrayList();
        this.items = Collections.EMPTY_LIST;
        this.primary = chipScrollHelperView;
        this.secondary = listenerScrollHelperView;
        this.listener = NO_OP_LISTENER;
    }  // RecyclerScrollHelper constructor

    public final void resetScroll() {
        final Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            // Each entry must be a ConfigHolder whose config.listener is a CacheFileHelper with a
            // ConnectionState target, otherwise one of the casts throws ClassCastException.
            final androidx.recyclerview.widget.RecyclerView.LayoutManager layoutManager = ((ConnectionState) ((CacheFileHelper) ((ConfigHolder) iterator.next()).config.listener).target).recyclerView.getLayoutManager();
            // A null or non-linear layout manager fails the check and is skipped; position 0 with
            // offset 0 puts the first item flush against the start edge.
            if (layoutManager instanceof LinearLayoutManager) {
                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                linearLayoutManager.scrollToPositionWithOffset(0, 0);
            }
        }
    }  // resetScroll
} // RecyclerScrollHelper
