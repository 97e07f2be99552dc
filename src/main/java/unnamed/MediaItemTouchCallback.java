/*
 * Swipe handling for a media adapter's RecyclerView. It turns off all movement for rows whose
 * entry has type 4 and uses the SwipeCallback flags for every other row.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class MediaItemTouchCallback extends SwipeCallback {
    public final MediaAdapter owner;

    public MediaItemTouchCallback(MediaAdapter mediaAdapter, RecyclerView recyclerView, DispatchWrapper dispatchWrapper) {
        super(recyclerView, 5, dispatchWrapper);
        this.owner = mediaAdapter;
    }

    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        ItemsHolder itemsHolder = this.owner.holder;
        // Positions outside the items list, such as NO_POSITION (-1) during layout changes, get
        // the default flags.
        int EXIT_INDEX = viewHolder.getBindingAdapterPosition();
        ArrayList items = itemsHolder.items;
        boolean isVideo = EXIT_INDEX >= 0 && EXIT_INDEX < items.size() && ((ListEntry) items.get(EXIT_INDEX)).type == 4;

        if (isVideo) {
            return 0;
        }
        return super.getMovementFlags(recyclerView, viewHolder);
    }
}
