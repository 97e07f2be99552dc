/*
 * Holds a profile row's avatar and name views. They are looked up by id once, when the default
 * profile item layout is inflated, so each later bind sets them directly without searching the
 * view again.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;


import mobi.skred.app.R;

import org.evroren.twinme.ui.mainActivity.MainActivity;
import org.evroren.twinme.utils.CircularImageView;

/** A row of a profile or space: its avatar and its name. */
public final class ProfileViewHolder extends ItemViewHolder2 {
    public final MainActivity activity;
    public final CircularImageView avatarView;
    public final TextView nameView;

    public ProfileViewHolder(View view, MainActivity activity) {
        super(view);
        this.activity = activity;
        this.avatarView = view.findViewById(R.id.default_profile_item_avatar_view);
        this.nameView = view.findViewById(R.id.default_profile_item_name_view);
    }
}
