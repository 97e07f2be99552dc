package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.evroren.twinme.utils.CircularImageView;

/**
 * A row of the chat tab's lists: the contact or group of an entry, with its avatar.
 */
public class ContactView extends RecyclerView.ViewHolder {
    public final CircularImageView avatarView;
    /** The entry that the row shows now; a late avatar is only shown while it still matches. */
    public SuggestionEntry entry;

    public ContactView(View itemView, CircularImageView avatarView) {
        super(itemView);
        this.avatarView = avatarView;
    }
}
