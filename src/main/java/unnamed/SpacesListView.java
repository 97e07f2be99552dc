package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import android.view.ViewParent;

import androidx.drawerlayout.widget.DrawerLayout;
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

    /** Closes the drawer that shows the list, if it is in one. */
    public void dismiss() {
        for (ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof DrawerLayout) {
                ((DrawerLayout) parent).closeDrawers();
                return;
            }
        }
    }
}
