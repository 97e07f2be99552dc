/*
 * Holds one fixed-size cell of a reaction menu list. The item view is sized to 76 by 92
 * density-scaled units, and its image view is looked up once.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import mobi.skred.app.R;

public final class MenuReactionChildViewHolder extends RecyclerView.ViewHolder {
    /**
     * Computed once when the class loads, so later changes to the theme densities do not resize
     * cells.
     */
    public static final int CHILD_WIDTH = (int) (76 * Theme.DENSITY);
    public static final int CHILD_HEIGHT = (int) (92 * Theme.VERTICAL_DENSITY);

    public final ImageView image;

    public MenuReactionChildViewHolder(View itemView) {
        super(itemView);
        // Mutates the view's existing layout params; a view that has none makes this throw
        // NullPointerException.
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.width = CHILD_WIDTH;
        params.height = CHILD_HEIGHT;
        image = (ImageView) DrawableUtils.setLayoutAndFindView(itemView, params, 0, R.id.menu_reaction_child_image);
    }
}
