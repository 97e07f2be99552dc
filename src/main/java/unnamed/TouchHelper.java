package unnamed;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The touch helper of a list whose rows can be swiped away.
 */
public class TouchHelper extends ItemTouchHelper {

    public TouchHelper(@NonNull SwipeCallback callback) {
        super(callback);
    }

    public void attach(@NonNull RecyclerView listView) {
        attachToRecyclerView(listView);
    }
}
