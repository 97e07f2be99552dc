package views;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Set;

/**
 * Swipe actions on the rows of a vertical list: a swipe to the start deletes the row, a swipe to
 * the end shares or edits it, as the mode says. The row springs back; the listener acts.
 */
public class SwipeItemTouchHelper extends ItemTouchHelper.SimpleCallback {

    /**
     * What a swipe to the end does; a swipe to the start always deletes.
     */
    public enum SwipeMode {
        DELETE_AND_SHARE, DELETE_AND_EDIT
    }

    /**
     * Told of the adapter position of the row swiped.
     */
    public interface OnSwipeListener {

        void onDeleteAction(int position);

        void onEditAction(int position);

        void onShareAction(int position);
    }

    @NonNull
    private final RecyclerView recyclerView;
    @Nullable
    private final Set<Integer> lockedPositions;
    @NonNull
    private final SwipeMode swipeMode;
    @NonNull
    private final OnSwipeListener listener;

    /**
     * The rows at lockedPositions can't be swiped; null lets every row be swiped.
     */
    public SwipeItemTouchHelper(@NonNull RecyclerView recyclerView, @Nullable Set<Integer> lockedPositions,
                                @NonNull SwipeMode swipeMode, @NonNull OnSwipeListener listener) {
        super(0, ItemTouchHelper.START | ItemTouchHelper.END);

        this.recyclerView = recyclerView;
        this.lockedPositions = lockedPositions;
        this.swipeMode = swipeMode;
        this.listener = listener;
    }

    @Override
    public int getSwipeDirs(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {

        if (lockedPositions != null && lockedPositions.contains(viewHolder.getBindingAdapterPosition())) {
            return 0;
        }
        return super.getSwipeDirs(recyclerView, viewHolder);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {

        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

        int position = viewHolder.getBindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The row comes back: the list changes only when the action is done.
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
        if (direction == ItemTouchHelper.START || direction == ItemTouchHelper.LEFT) {
            listener.onDeleteAction(position);
        } else if (swipeMode == SwipeMode.DELETE_AND_SHARE) {
            listener.onShareAction(position);
        } else {
            listener.onEditAction(position);
        }
    }
}
