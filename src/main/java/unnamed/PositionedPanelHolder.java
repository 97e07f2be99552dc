package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of the share contact list: the contact it shows.
 */
public class PositionedPanelHolder extends RecyclerView.ViewHolder {
    public BadgeAwareAvatar contact;

    public PositionedPanelHolder(View view) {
        super(view);
    }
}
