package unnamed;

import android.view.View;

/**
 * The row of an invitation in a conversation.
 */
public class InvitationItemHolder extends PhotoViewHolder {

    public InvitationItemHolder(ConversationItemBase listener, View view, int actionId) {
        super(listener, view, actionId);
    }
}
