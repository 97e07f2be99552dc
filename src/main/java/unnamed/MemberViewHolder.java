package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.skred.app.R;

/**
 * A row of a member list: in a group's member list it shows one member of the adapter; in a
 * conversation it shows the member of a call or a change of the conversation; in a room's member
 * list (room_members_activity_item) it shows a member's avatar and name.
 */
public class MemberViewHolder extends PhotoViewHolder {
    public GroupMemberAdapter adapter;
    public BadgeAwareAvatar member;

    public MemberViewHolder(ConversationItemBase listener, View view) {
        super(listener, view);
    }

    public MemberViewHolder(View view) {
        super(null, view);
    }

    /**
     * Shows the room's member; the last row of its section has no separator below it.
     */
    public void bind(Context context, ImageRequest member, boolean last) {
        String name = member.sourceItem.name;
        TextView nameView = this.itemView.findViewById(R.id.room_members_activity_item_name_view);
        nameView.setText(name == null || name.isEmpty() ? context.getString(R.string.application_unknown_name) : name);
        nameView.setTextColor(Theme.textColor);
        ImageView avatarView = this.itemView.findViewById(R.id.room_members_activity_item_avatar_view);
        avatarView.setImageBitmap(member.bitmap);
        this.itemView.findViewById(R.id.room_members_activity_item_separator_view).setVisibility(last ? View.INVISIBLE : View.VISIBLE);
    }
}
