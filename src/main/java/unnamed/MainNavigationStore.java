package unnamed;

import java.util.ArrayList;

/** The rows of the main screen's navigation and who opens the screen of a clicked row. */
public final class MainNavigationStore {

    /** Opens the screen of a navigation row. */
    public interface OnItemClickListener {

        void onItemClick(DrawerItem item);
    }

    public final ArrayList<DrawerItem> items = new ArrayList<>();
    public final OnItemClickListener listener;

    public MainNavigationStore(OnItemClickListener listener) {
        this.listener = listener;
    }
}
