package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The list of the spaces; it shows its rows again once their avatars are loaded.
 */
public class SpacesListView extends RecyclerView {

    public SpacesListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Binds every row again. */
    public void reload() {
        Adapter adapter = getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
