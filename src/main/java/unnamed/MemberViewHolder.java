package unnamed;

import android.view.View;

/**
 * A row of a member list: in a group's member list it shows one member of the adapter; in a
 * conversation it shows the member of a call or a change of the conversation.
 */
public class MemberViewHolder extends PhotoViewHolder {
    public GroupMemberAdapter adapter;
    public BadgeAwareAvatar member;

    public MemberViewHolder(ConversationItemBase listener, View view) {
        super(listener, view);
    }
}
