/*
 * Lays out a room's members as one list: an administrators header at position 0, then the
 * administrators, a participants header, and then the participants. Each method maps a position
 * back to a section with the same arithmetic on the two list sizes, so changing either list shifts
 * every later position. With 2 administrators and 3 participants, position 0 is a header, 1-2 are
 * administrators, 3 is a header and 4-6 are participants.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mobi.skred.app.R;

import org.evroren.twinme.ui.rooms.RoomMembersActivity;

public final class RoomMembersAdapter extends RecyclerView.Adapter {
    /**
     * Row height is fixed once at class load from Theme.scale.
     */
    public static final int ITEM_HEIGHT = (int) (Theme.scale * 120.0F);
    /**
     * First participant position, -1 until getItemViewType reaches the participants header or a
     * participant row is bound; both set it to administrators + 2.
     */
    public int participantsPosition = -1;
    public final RoomMembersActivity activity;
    public final List administrators;
    public final List participants;
    public final CallbackDispatcher2 clickListener;

    /**
     * The two lists are kept by reference, and stable ids are switched on so RecyclerView keys
     * rows by getItemId.
     */
    public RoomMembersAdapter(RoomMembersActivity roomMembersActivity, ArrayList arrayList, ArrayList arrayList2, CallbackDispatcher2 callbackDispatcher2) {
        this.activity = roomMembersActivity;
        this.administrators = arrayList;
        this.participants = arrayList2;
        setHasStableIds(true);
        this.clickListener = callbackDispatcher2;
    }

    @Override
    public final int getItemCount() {
        // Each non-empty section adds its rows plus one header, and an empty section adds nothing:
        // 2 administrators and 3 participants give 3 + 4 = 7, while 0 and 3 give 4.
        int i;
        List list = this.administrators;
        boolean isEmpty = list.isEmpty();
        List list2 = this.participants;
        if (isEmpty) {
            i = 0;
        } else {
            i = list.size() + 1;
        }
        if (list2.isEmpty()) {
            return i;
        }
        return i + list2.size() + 1;
    }

    @Override
    public final long getItemId(int i) {
        int i2;
        int i3;
        // size is the participants header position, administrators + 1; i3 and i2 are the first
        // and last participant positions, or -1 without participants. With 2 and 3: size 3, i3 4,
        // i2 6, so position 5 maps to participants.get(1).
        int size = this.administrators.size() + 1;
        List list = this.participants;
        if (!list.isEmpty()) {
            i2 = list.size() + this.administrators.size() + 1;
            i3 = (this.administrators.size() + 1) + 1;
        } else {
            i2 = -1;
            i3 = -1;
        }
        // Both headers, and any position outside the ranges, report -1.
        if (i == 0) {
            return -1L;
        }
        if (i <= size - 1) {
            if (size == 1) {
                return -1L;
            }
            return ((ImageRequest) this.administrators.get(i - 1)).id;
        } else if (i == size && !list.isEmpty()) {
            return -1L;
        } else {
            if (i >= i3 && i <= i2) {
                return ((ImageRequest) list.get(i - i3)).id;
            }
            return -1L;
        }
    }

    @Override
    public final int getItemViewType(int i) {
        int i2;
        int i3;
        // Uses the same ranges as getItemId: type 0 is the administrator header, 1 an
        // administrator, 2 the participants header, 3 a participant, and -1 anything outside.
        int size = this.administrators.size() + 1;
        List list = this.participants;
        if (!list.isEmpty()) {
            i2 = list.size() + this.administrators.size() + 1;
            i3 = (this.administrators.size() + 1) + 1;
        } else {
            i2 = -1;
            i3 = -1;
        }
        if (i == 0) {
            return 0;
        }
        if (i <= size - 1) {
            return 1;
        }
        // Side effect: participantsPosition becomes the first participant position, admins + 2. It
        // is set when this header's type is asked for and also when a participant row is bound;
        // participant binding depends on it.
        if (i == size && !list.isEmpty()) {
            this.participantsPosition = i + 1;
            return 2;
        } else if (i < i3 || i > i2) {
            return -1;
        } else {
            return 3;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        boolean z;
        // The type chooses the list and offset; a holder of the wrong class for its type is left
        // unbound.
        int itemViewType = getItemViewType(i);
        Context context = this.activity;
        if (itemViewType == 0 && (viewHolder instanceof SectionTitleViewHolder)) {
            ((SectionTitleViewHolder) viewHolder).bind(context.getString(R.string.group_member_view_section_administrator), false);
        } else if (itemViewType == 2 && (viewHolder instanceof SectionTitleViewHolder)) {
            ((SectionTitleViewHolder) viewHolder).bind(context.getString(R.string.room_members_view_participants_title), false);
        } else {
            CallbackDispatcher2 callbackDispatcher2 = this.clickListener;
            if (itemViewType == 1 && (viewHolder instanceof MemberViewHolder)) {
                // Administrators sit at positions 1 through administrators.size(), so the index is
                // i - 1, and the row at i equal to that size is the last one, flagged by z.
                int i2 = i - 1;
                if (this.administrators.size() == i) {
                    z = true;
                } else {
                    z = false;
                }
                MemberViewHolder memberViewHolder = (MemberViewHolder) viewHolder;
                ImageRequest memberState = (ImageRequest) this.administrators.get(i2);
                // A click listener is attached only when a dispatcher was given; kind 0 marks an
                // administrator and 1 a participant.
                if (callbackDispatcher2 != null) {
                    memberViewHolder.itemView.setOnClickListener(new MemberClickListener(this, memberState, (byte) 0));
                }
                memberViewHolder.bind(context, memberState, z);
            } else if (itemViewType == 3 && (viewHolder instanceof MemberViewHolder)) {
                boolean z2 = false;
                // Set again here, so binding does not depend on getItemViewType having met the
                // participants header.
                this.participantsPosition = this.administrators.size() + 2;
                // Last participant position: with 2 administrators and 3 participants, 3 + 4 - 1 =
                // 6.
                int size = (this.participants.size() + this.participantsPosition) - 1;
                if (size == i) {
                    z2 = true;
                }
                MemberViewHolder memberViewHolder2 = (MemberViewHolder) viewHolder;
                ImageRequest memberState2 = (ImageRequest) this.participants.get(i - this.participantsPosition);
                if (callbackDispatcher2 != null) {
                    memberViewHolder2.itemView.setOnClickListener(new MemberClickListener(this, memberState2, (byte) 1));
                }
                memberViewHolder2.bind(context, memberState2, z2);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflaterFrom = this.activity.getLayoutInflater();
        // Only member rows, types 1 and 3, get the member layout with its height forced to
        // ITEM_HEIGHT; every other type, -1 included, gets a section title holder.
        if (i != 1 && i != 3) {
            return new SectionTitleViewHolder(layoutInflaterFrom.inflate(R.layout.section_title_item, viewGroup, false));
        }
        View viewInflate = layoutInflaterFrom.inflate(R.layout.room_members_activity_item, viewGroup, false);
        ViewGroup.LayoutParams layoutParams = viewInflate.getLayoutParams();
        layoutParams.height = ITEM_HEIGHT;
        viewInflate.setLayoutParams(layoutParams);
        return new MemberViewHolder(viewInflate);
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
    }
}
