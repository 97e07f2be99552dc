package unnamed;

import android.view.View;
import android.widget.TextView;

import mobi.skred.app.R;

/**
 * Shows a group invitation from a peer in the conversation, with the group's name; a click opens
 * it to be accepted, in selection mode it selects it.
 */
public class PeerInvitationItemViewHolder extends PhotoViewHolder {
    /** The conversation screen the row is shown in. */
    public final ConversationItemBase baseItemActivity;

    public PeerInvitationItemViewHolder(ConversationItemBase baseItemActivity, View view) {
        super(baseItemActivity, view);
        this.baseItemActivity = baseItemActivity;
        view.setOnClickListener(new ClickDispatcher3(this, (byte) 15));
    }

    @Override
    public void bind(ConversationItem item) {
        super.bind(item);
        ((TextView) this.itemView).setText(this.baseItemActivity.getString(R.string.accept_group_invitation_activity_title) + "\n" + ((PeerInvitationItem) item).groupName);
    }
}
