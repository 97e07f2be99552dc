package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mobi.skred.app.R;

import org.evroren.twinme.ui.TwinmeApplicationImpl;

/**
 * The strip of member avatars of the group screens; each tile is drawn once the group service
 * gives its member's avatar.
 */
public final class GroupAdapter extends RecyclerView.Adapter<RoomMemberViewHolder> {

    public final Activity activity;
    public final GroupService service;
    // One list under both names: the show screen reads members, the create screen clears items.
    public final List members;
    public final List items;
    public final int itemSize;

    public GroupAdapter(Activity activity, GroupService service, List members, int itemSize) {
        this.activity = activity;
        this.service = service;
        this.members = members;
        this.items = members;
        this.itemSize = itemSize;
    }

    /**
     * Adds a member with the avatar already loaded; the screen refreshes the strip once all have
     * come.
     */
    public final void addMember(ContactChange member, Bitmap avatar) {
        this.members.add(new BadgeAwareAvatar(TwinmeApplicationImpl.getInstance(this.activity), member, avatar));
    }

    @Override
    public final int getItemCount() {
        return this.members.size();
    }

    @NonNull
    @Override
    public final RoomMemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.activity);
        return new RoomMemberViewHolder(inflater.inflate(R.layout.show_room_activity_room_member_item, parent, false), this.itemSize, this.itemSize);
    }

    @Override
    public final void onBindViewHolder(@NonNull RoomMemberViewHolder holder, int position) {
        BadgeAwareAvatar member = (BadgeAwareAvatar) this.members.get(position);
        this.service.getImage(member.contact, new TaskCallback(this, holder, member, (byte) 10));
    }

    /**
     * The avatar of a member is loaded: the member's row takes it.
     */
    public final void setAvatar(Contact contact, Bitmap avatar) {
        for (Object item : this.members) {
            BadgeAwareAvatar member = (BadgeAwareAvatar) item;
            if (member.id.equals(contact.getId())) {
                member.avatar = avatar;
            }
        }
    }
}
