package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/** A view to prefetch: the list it is for, whether it is due now, the list's scroll speed and how far the view is. */
public final class RecyclerViewTask {
    public RecyclerView view;
    public boolean urgent;
    public int speed;
    public int distance;
}
