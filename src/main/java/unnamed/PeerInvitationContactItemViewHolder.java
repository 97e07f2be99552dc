package unnamed;

import android.view.View;

/**
 * Shows a contact invitation from a peer in the conversation; a click opens it to be accepted, in
 * selection mode it selects it.
 */
public class PeerInvitationContactItemViewHolder extends PhotoViewHolder {
    /** The conversation screen the row is shown in. */
    public final ConversationItemBase baseItemActivity;

    public PeerInvitationContactItemViewHolder(ConversationItemBase baseItemActivity, View view) {
        super(baseItemActivity, view);
        this.baseItemActivity = baseItemActivity;
        view.setOnClickListener(new ClickDispatcher3(this, (byte) 14));
    }
}
