package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.twinme.ui.groups.AddGroupMemberActivity;
import org.evroren.twinme.ui.groups.GroupMemberActivity;

/**
 * Clicks of the group members screen: mode 0 is the add-member action, mode 1 the overlay under
 * the member menu, which closes the menu, and mode 2 the menu's remove row, which takes the member
 * out of the group, then closes the menu. On a room's member list, a row's click opens the
 * member's menu.
 */
public final class MemberClickListener implements View.OnClickListener {

    // The request code that GroupMemberActivity.onActivityResult takes as the contact selection.
    private static final int REQUEST_SELECT_CONTACT = 1;

    public final GroupMemberActivity activity;
    public final byte mode;
    /** A row of a room's member list (mode 0 an admin, 1 a participant): its adapter and member. */
    public final RoomMembersAdapter adapter;
    public final ImageRequest member;

    public MemberClickListener(GroupMemberActivity activity, byte mode) {
        this.activity = activity;
        this.mode = mode;
        this.adapter = null;
        this.member = null;
    }

    public MemberClickListener(RoomMembersAdapter adapter, ImageRequest member, byte mode) {
        this.activity = null;
        this.mode = mode;
        this.adapter = adapter;
        this.member = member;
    }

    @Override
    public final void onClick(View view) {
        // A room member's row: its listener opens the member's menu.
        if (this.adapter != null) {
            this.adapter.clickListener.onMemberUpdated(this.member);
            return;
        }
        GroupMemberActivity activity = this.activity;
        if (this.mode == 0) {
            // Without the permission the dimmed action only says so.
            if (!activity.canAddMembers) {
                Toast.makeText(activity, R.string.application_not_authorized_operation, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(activity, AddGroupMemberActivity.class);
            intent.putExtra("org.evroren.device.android.twinme.GroupId", activity.groupId.toString());
            activity.startActivityForResult(intent, REQUEST_SELECT_CONTACT);
            return;
        }
        if (this.mode == 2 && activity.selectedMember != null && activity.group != null) {
            ContactInfo group = activity.group;
            UUID memberTwincodeId = activity.selectedMember.contact.getId();
            activity.groupService.removeMember(group.getTargetInfo().twincodeId, memberTwincodeId,
                    (errorCode, removed) -> activity.runOnUiThread(() -> activity.onLeaveGroup(group, memberTwincodeId)));
        }
        activity.menuView.setVisibility(View.INVISIBLE);
        activity.overlayView.setVisibility(View.INVISIBLE);
        activity.selectedMember = null;
        activity.setBarColors(Theme.darkColor, Theme.barColor);
    }
}
