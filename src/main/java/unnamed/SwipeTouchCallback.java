package unnamed;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A touch callback for rows that are swiped but never moved; a row swiped out is bound again, so
 * it comes back in place.
 */
public abstract class SwipeTouchCallback extends ItemTouchHelper.Callback {

    /**
     * Movement flags for rows that may be swiped in the given directions and not dragged.
     */
    public static int makeSwipeFlags(int directions) {
        return makeMovementFlags(0, directions);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        RecyclerView.Adapter<?> adapter = viewHolder.getBindingAdapter();
        int position = viewHolder.getBindingAdapterPosition();
        if (adapter != null && position != RecyclerView.NO_POSITION) {
            adapter.notifyItemChanged(position);
        }
    }
}
