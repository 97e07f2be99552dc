package unnamed;

import android.view.View;

/**
 * Shows a text message from a peer in the conversation; in selection mode a click selects it.
 */
public class PeerMessageItemViewHolder extends PhotoViewHolder {
    /** The conversation screen the row is shown in. */
    public final ConversationItemBase baseItemActivity;

    public PeerMessageItemViewHolder(ConversationItemBase baseItemActivity, View view) {
        super(baseItemActivity, view);
        this.baseItemActivity = baseItemActivity;
    }
}
