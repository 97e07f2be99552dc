package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The footer row of a section of the search results: only its background is set.
 */
public final class SearchFooterHolder extends RecyclerView.ViewHolder {
    public final View container;

    public SearchFooterHolder(View itemView) {
        super(itemView);
        container = itemView;
    }
}
