package unnamed;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets the rows of a list be swiped away sideways (for a vertical list) and tells which row went.
 */
public class SwipeCallback extends ItemTouchHelper.SimpleCallback {

    /**
     * Told of the position of the row swiped away.
     */
    public interface SwipeListener {
        void onSwiped(int position);
    }

    public final RecyclerView listView;
    public final SwipeListener listener;

    public SwipeCallback(@NonNull RecyclerView listView, int orientation, @NonNull SwipeListener listener) {
        super(0, orientation == RecyclerView.VERTICAL ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : ItemTouchHelper.UP | ItemTouchHelper.DOWN);
        this.listView = listView;
        this.listener = listener;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getBindingAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            listener.onSwiped(position);
        }
    }
}
