/*
 * Recycler view holder that looks up the item's image view once at construction, so binding can
 * reuse it without searching again.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import mobi.skred.app.R;

public final class SpaceSearchItemViewHolder extends RecyclerView.ViewHolder {
    public final ImageView imageView;

    public SpaceSearchItemViewHolder(View itemView) {
        super(itemView);
        this.imageView = (ImageView) itemView.findViewById(R.id.side_menu_space_search_item_image_view);
    }
}
