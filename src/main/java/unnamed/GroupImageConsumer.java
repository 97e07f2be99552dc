package unnamed;

import android.graphics.Bitmap;

import androidx.media3.common.util.Consumer;

import java.util.List;

import org.evroren.twinme.ui.groups.ShowGroupActivity;

/**
 * Takes a group's image for the group screen, then loads its members' images, the current member first.
 */
public final class GroupImageConsumer implements Consumer {
    public final Object first;
    public final Object second;
    public final Object third;
    public final byte mode;

    public GroupImageConsumer(Object first, Object second, Object third, byte mode) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.mode = mode;
    }

    @Override
    public void accept(Object obj) {
        // Mode 0: first is the screen, second the group and third the other members to load.
        ShowGroupActivity activity = (ShowGroupActivity) this.first;
        ContactInfo contact = (ContactInfo) this.second;
        if (obj != null) {
            activity.avatarBitmap = (Bitmap) obj;
        }
        // The members are listed anew, as the group reads now.
        activity.memberAdapter.members.clear();
        activity.memberAdapter.notifyDataSetChanged();
        GroupMemberProxy member = contact.getCurrentMember();
        activity.groupService.getMemberImage(member, new TaskCallback(activity, member, (List) this.third, (byte) 8));
    }
}
