package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The list of a search screen: it shows all its items, or those that the search found.
 */
public abstract class SearchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public boolean showAll;
}
