package unnamed;

import android.view.View;

/**
 * Shows a group invitation from a peer in the conversation; in selection mode a click selects it.
 */
public class PeerInvitationItemViewHolder extends PhotoViewHolder {
    /** The conversation screen the row is shown in. */
    public final ConversationItemBase baseItemActivity;

    public PeerInvitationItemViewHolder(ConversationItemBase baseItemActivity, View view) {
        super(baseItemActivity, view);
        this.baseItemActivity = baseItemActivity;
    }
}
