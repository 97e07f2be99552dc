package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.evroren.twinme.ui.groups.GroupMemberActivity;

/**
 * The member list of a group's screen: the user's own row, then the members (each kept with its
 * avatar), then the contacts invited. A tap on a member opens the screen's menu for it.
 */
public class GroupMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final GroupMemberActivity activity;
    public final TwinmeActivity context;
    public final GroupService service;
    public final int backgroundColor;
    // The member rows, the invited contacts and the members with their avatars.
    public final List members;
    public final List<MemberItem> items;
    public final List memberItems = new ArrayList();
    // Gives whether a member may be edited by the user.
    public final TypedHolder holder;
    // The user's row when a member of the group, the user as a member, and the group's avatar.
    public BadgeAwareAvatar memberItem;
    public BadgeAwareAvatar selfMember;
    public Bitmap groupAvatar;

    public GroupMemberAdapter(GroupMemberActivity activity, GroupService service, int backgroundColor, ArrayList members, ArrayList memberEntries, TypedHolder holder) {
        this.activity = activity;
        this.context = activity;
        this.service = service;
        this.backgroundColor = backgroundColor;
        this.members = members;
        this.items = memberEntries;
        this.holder = holder;
    }

    /** Without membership the user has no row; the group's avatar is kept for the list. */
    public void bindGroup(GroupMemberProxy member, Bitmap avatar) {
        memberItem = null;
        groupAvatar = avatar;
    }

    /** A member's avatar is loaded: its row is made again with it. */
    public void updateMember(GroupMemberProxy member, Bitmap avatar) {
        AvatarItem item = null;
        for (Object entry : memberItems) {
            if (((AvatarItem) entry).member.getId().equals(member.getId())) {
                item = (AvatarItem) entry;
                break;
            }
        }
        if (item == null) {
            item = new AvatarItem();
            item.member = member;
            memberItems.add(item);
        }
        members.remove(item.avatar);
        item.bitmap = avatar;
        item.avatar = new BadgeAwareAvatar(activity.twinmeApplication, member, avatar);
        members.add(item.avatar);
    }

    /** Whether the user may edit this member: anyone but the user, when members may be removed. */
    public boolean getMemberState(BadgeAwareAvatar member) {
        return holder.isNotSelf(member);
    }

    private Object getItem(int position) {
        if (memberItem != null) {
            if (position == 0) {
                return memberItem;
            }
            position--;
        }
        // The members' rows are those that the screen keeps (it takes out a member that leaves).
        return position < memberItems.size() ? ((AvatarItem) memberItems.get(position)).avatar : items.get(position - memberItems.size());
    }

    @Override
    public int getItemCount() {
        return (memberItem != null ? 1 : 0) + memberItems.size() + items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setBackgroundColor(backgroundColor);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        Object entry = getItem(position);
        String name = entry instanceof MemberItem ? ((MemberItem) entry).name : ((ContactListRow) entry).name;
        Bitmap avatar = entry instanceof MemberItem ? ((MemberItem) entry).avatar : ((ContactListRow) entry).avatar;
        TextView view = (TextView) viewHolder.itemView;
        view.setText(name);
        view.setCompoundDrawablesWithIntrinsicBounds(avatar != null ? new BitmapDrawable(view.getResources(), avatar) : null, null, null, null);
        if (entry instanceof BadgeAwareAvatar && entry != memberItem) {
            BadgeAwareAvatar member = (BadgeAwareAvatar) entry;
            view.setOnClickListener(clicked -> activity.showMenuView(member, getMemberState(member), activity.canRemoveMembers));
        } else {
            view.setOnClickListener(null);
        }
    }
}
