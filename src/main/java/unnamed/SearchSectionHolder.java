package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mobi.skred.app.R;

/**
 * The title row of a section of the search results, with its action to show more.
 */
public final class SearchSectionHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final TextView secondaryView;
    public final View accessoryView;

    public SearchSectionHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.search_section_item_title_view);
        secondaryView = itemView.findViewById(R.id.search_section_item_action_view);
        accessoryView = itemView.findViewById(R.id.search_section_item_accessory_view);
    }
}
