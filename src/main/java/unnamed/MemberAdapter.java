/*
 * Adapts a list of image requests to member tiles in a RecyclerView. The item count follows the
 * list. Each tile is inflated square. Binding hands the holder the list size, the request's bitmap
 * and a label taken from the source item's name.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mobi.skred.app.R;

import org.evroren.twinme.ui.rooms.ShowRoomActivity;

/**
 * The strip of the room's members on the room screen: each tile shows the member's avatar once
 * loaded, else its initial.
 */
public final class MemberAdapter extends RecyclerView.Adapter<RoomMemberViewHolder> {

    public final ShowRoomActivity activity;
    public final List<ImageRequest> members;

    public MemberAdapter(ShowRoomActivity activity, List<ImageRequest> members) {
        this.activity = activity;
        this.members = members;
    }

    @Override
    public final int getItemCount() {
        return this.members.size();
    }

    /**
     * Before the strip is laid out its height is still 0, so tiles fall back to
     * ShowRoomActivity.avatarSize. Views are inflated without attaching because the RecyclerView
     * attaches them itself.
     */
    @NonNull
    @Override
    public final RoomMemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Square tiles as high as the strip.
        int size = parent.getHeight() > 0 ? parent.getHeight() : ShowRoomActivity.avatarSize;
        return new RoomMemberViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.show_room_activity_room_member_item, parent, false), size, size);
    }

    @Override
    public final void onBindViewHolder(@NonNull RoomMemberViewHolder holder, int position) {
        ImageRequest request = this.members.get(position);
        String name = request.sourceItem.name;
        // A null or empty name is shown as "?". The holder also receives the total member count,
        // not just this member's data.
        holder.bind(this.members.size(), request.bitmap, name == null || name.isEmpty() ? "?" : name);
    }
}
