package unnamed;

import android.view.View;

/**
 * Shows a contact invitation from a peer in the conversation; in selection mode a click selects it.
 */
public class PeerInvitationContactItemViewHolder extends PhotoViewHolder {
    /** The conversation screen the row is shown in. */
    public final ConversationItemBase baseItemActivity;

    public PeerInvitationContactItemViewHolder(ConversationItemBase baseItemActivity, View view) {
        super(baseItemActivity, view);
        this.baseItemActivity = baseItemActivity;
    }
}
