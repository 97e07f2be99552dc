/*
 * Holds a menu child row's title, image and separator views, fixing the row height and styling the
 * title and separator from Theme once, at creation.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import mobi.skred.app.R;

public final class MenuItemChildViewHolder extends RecyclerView.ViewHolder {

    //
    // Fields
    //

    public static final int itemHeight = (int) (90f * Theme.displayHeightRatio);

    @NonNull
    public final TextView titleView;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final View separatorView;

    public MenuItemChildViewHolder(@NonNull View itemView) {

        super(itemView);

        // The inflated view's existing layout params are reused with only the height changed. They
        // must already be set, or this line fails.
        ViewGroup.LayoutParams defaultParams = itemView.getLayoutParams();
        defaultParams.height = itemHeight;
        titleView = (TextView) DrawableUtils.setLayoutAndFindView(itemView, defaultParams, 0, R.id.menu_item_child_title);
        Theme.updateTextFont(titleView, Theme.titleFont);
        titleView.setTextColor(Theme.titleTextColor);

        imageView = itemView.findViewById(R.id.menu_item_child_image);

        separatorView = itemView.findViewById(R.id.menu_item_child_separator);
        separatorView.setBackgroundColor(Theme.separatorColor);
    }
}
