/*
 * Routes a click on the group details screen to an action chosen by a code fixed at construction.
 * Most codes open another screen with the activity's group id as an extra, many only when the
 * activity's contact is set. Two codes start a group video or audio call after checking the
 * connection, the contact's capability, any current call and the member count. Others add a
 * member, pick a space, open group settings for a result, or close the screen, all reading state
 * from the held activity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.twinme.ui.EditIdentityActivity;
import org.evroren.twinme.ui.LastCallsActivity;
import org.evroren.twinme.ui.CallActivity;
import org.evroren.twinme.ui.cleanupActivity.TypeCleanUpActivity;
import org.evroren.twinme.ui.contacts.ConversationNotificationsActivity;
import org.evroren.twinme.ui.conversationActivity.ConversationActivity;
import org.evroren.twinme.ui.conversationFilesActivity.ConversationFilesActivity;
import org.evroren.twinme.ui.exportActivity.ExportActivity;
import org.evroren.twinme.ui.groups.AddGroupMemberActivity;
import org.evroren.twinme.ui.groups.EditGroupActivity;
import org.evroren.twinme.ui.groups.GroupCapabilitiesActivity;
import org.evroren.twinme.ui.groups.SettingsGroupActivity;
import org.evroren.twinme.ui.groups.ShowGroupActivity;
import org.evroren.twinme.ui.spaces.SpacesActivity;

public final class ShowGroupClickListener implements View.OnClickListener {
    public final byte action;
    public final ShowGroupActivity activity;

    @Override
    public final void onClick(View view) {
        ShowGroupActivity activity = this.activity;
        switch (action) {
            case 0:
                if (activity.contact != null) {
                    activity.openActivityWithId(EditGroupActivity.class, "org.evroren.device.android.twinme.GroupId", activity.groupId);
                }
                return;
            case 1:
                // Opening the conversation also needs a group id and more than one member.
                if (activity.groupId != null && activity.contact != null && activity.memberList.size() > 1) {
                    activity.openActivityWithId(ConversationActivity.class, "org.evroren.device.android.twinme.GroupId", activity.groupId);
                }
                return;
            case 2:
                if (activity.contact != null && activity.groupId != null) {
                    if (activity.twinmeContext.isConnected()) {
                        // A video call starts only with no active call, capability flag 5 on the
                        // contact, and 2 to 8 members. Otherwise the first matching reason is
                        // shown: the flag is missing, a call is pending, or there are more than 8
                        // members. If none of these matches, for example a single member, nothing
                        // happens.
                        if (activity.twinmeApplication.activeCall == null && activity.contact.getCapabilities().hasFlag(5) && activity.memberList.size() <= 8 && activity.memberList.size() > 1) {
                            Intent intent = new Intent();
                            intent.putExtra("org.evroren.device.android.twinme.GroupId", activity.groupId.toString());
                            intent.putExtra("org.evroren.device.android.twinme.CallMode", CallState.OUTGOING_VIDEO_CALL);
                            intent.setClass(activity, CallActivity.class);
                            activity.startActivity(intent);
                        } else if (!activity.contact.getCapabilities().hasFlag(5)) {
                            Toast.makeText(activity, R.string.application_not_authorized_operation_by_your_contact, Toast.LENGTH_SHORT)
                                    .show();
                        } else if (activity.hasPendingCall()) {
                            activity.showPendingCallAlert();
                        } else if (activity.memberList.size() > 8) {
                            activity.showAlertMessage(R.id.show_group_activity_layout,
                                    activity.getString(R.string.deleted_account_view_warning),
                                    String.format(activity.getString(R.string.call_view_max_participant_message),
                                    Integer.valueOf(8)), true, null);
                        }
                    } else {
                        // When the context is not connected, no call is attempted and only the
                        // unavailable notice is shown.
                        activity.showCallServiceUnavailable();
                    }
                }
                return;
            case 3:
                if (activity.contact != null && activity.groupId != null) {
                    if (activity.twinmeContext.isConnected()) {
                        // Makes the same checks as the video case, but with capability flag 4 and
                        // the outgoing audio call mode.
                        if (activity.twinmeApplication.activeCall == null && activity.contact.getCapabilities().hasFlag(4) && activity.memberList.size() <= 8 && activity.memberList.size() > 1) {
                            Intent intent = new Intent();
                            intent.putExtra("org.evroren.device.android.twinme.GroupId", activity.groupId.toString());
                            intent.putExtra("org.evroren.device.android.twinme.CallMode", CallState.OUTGOING_CALL);
                            intent.setClass(activity, CallActivity.class);
                            activity.startActivity(intent);
                        } else if (!activity.contact.getCapabilities().hasFlag(4)) {
                            Toast.makeText(activity, R.string.application_not_authorized_operation_by_your_contact, Toast.LENGTH_SHORT)
                                    .show();
                        } else if (activity.hasPendingCall()) {
                            activity.showPendingCallAlert();
                        } else if (activity.memberList.size() > 8) {
                            activity.showAlertMessage(R.id.show_group_activity_layout,
                                    activity.getString(R.string.deleted_account_view_warning),
                                    String.format(activity.getString(R.string.call_view_max_participant_message),
                                    Integer.valueOf(8)), true, null);
                        }
                    } else {
                        activity.showCallServiceUnavailable();
                    }
                }
                return;
            case 4: {
                GroupMemberProxy member = activity.contact != null ? activity.contact.getCurrentMember() : null;
                // Only a current member whose status is 2 gets a response. canInvite then chooses
                // between the add-member screen, opened for result with request code 1, and a
                // not-authorized alert.
                if (member != null && member.getStatus() == 2) {
                    if (activity.canInvite) {
                        Intent intent = new Intent();
                        intent.putExtra("org.evroren.device.android.twinme.GroupId", activity.groupId.toString());
                        intent.setClass(activity, AddGroupMemberActivity.class);
                        activity.startActivityForResult(intent, 1);
                    } else {
                        activity.showAlertMessage(R.id.show_group_activity_layout, activity.getString(R.string.deleted_account_view_warning),
                                activity.getString(R.string.group_member_view_admin_not_authorize), true, null);
                    }
                }
                return;
            }
            case 5:
                activity.openActivityWithId(EditIdentityActivity.class, "org.evroren.device.android.twinme.GroupId", activity.groupId);
                return;
            case 6: {
                ContactInfo group = activity.contact;
                if (group != null) {
                    Space space = group.space;
                    // A space lacking permission 5 blocks the picker with an alert. With no
                    // contact or no space, the picker opens anyway.
                    if (space != null && !space.hasPermission(5)) {
                        activity.showAlertMessage(R.id.show_group_activity_layout, activity.getString(R.string.deleted_account_view_warning),
                                activity.getString(R.string.spaces_view_permission_not_allowed), true, null);
                        return;
                    }
                }
                Intent intent = new Intent();
                // Opens the spaces screen in picker mode, with this group's id attached.
                intent.putExtra("org.evroren.device.android.twinme.PickerMode", true);
                intent.putExtra("org.evroren.device.android.twinme.GroupId", activity.groupId.toString());
                intent.setClass(activity, SpacesActivity.class);
                activity.startActivity(intent);
                return;
            }
            case 7:
                activity.finish();
                return;
            case 8: {
                Intent intent = new Intent(activity, SettingsGroupActivity.class);
                intent.putExtra("org.evroren.device.android.twinme.GroupId", activity.groupId.toString());
                // The settings screen's result comes back to the activity tagged with request code
                // 2.
                activity.startActivityForResult(intent, 2);
                return;
            }
            case 9:
                activity.openActivityWithId(ConversationNotificationsActivity.class, "org.evroren.device.android.twinme.GroupId", activity.groupId);
                return;
            case 10:
                activity.openActivityWithId(GroupCapabilitiesActivity.class, "org.evroren.device.android.twinme.GroupId", activity.groupId);
                return;
            case 11:
                if (activity.contact != null) {
                    UUID uuid = activity.groupId;
                    // Needs both a contact and a group id, and the id is read once into a local
                    // variable.
                    if (uuid != null) {
                        activity.openActivityWithId(LastCallsActivity.class, "org.evroren.device.android.twinme.GroupId", uuid);
                    }
                }
                return;
            case 12:
                if (activity.contact != null) {
                    activity.openActivityWithId(ConversationFilesActivity.class, "org.evroren.device.android.twinme.GroupId", activity.groupId);
                }
                return;
            case 13:
                if (activity.contact != null) {
                    activity.openActivityWithId(ExportActivity.class, "org.evroren.device.android.twinme.GroupId", activity.groupId);
                }
                return;
            default:
                // Any code above 13 opens the clean-up screen, but only when a contact is set.
                if (activity.contact != null) {
                    activity.openActivityWithId(TypeCleanUpActivity.class, "org.evroren.device.android.twinme.GroupId", activity.groupId);
                }
                return;
        }
    }

    public ShowGroupClickListener(ShowGroupActivity showGroupActivity, byte action) {
        this.action = action;
        this.activity = showGroupActivity;
    }
}
