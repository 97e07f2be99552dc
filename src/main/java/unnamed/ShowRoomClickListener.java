/*
 * Handles every clickable control of a room screen, and the action byte fixed at construction
 * decides which one. Most actions open another screen with the room's contact id under the
 * ContactId extra. Some do so only once a contact is loaded, and some only when a capability flag
 * or a space permission allows it. Actions 2 and 3 start a video or an audio call, action 10
 * passes the contact to the room controller and starts an operation, action 0 closes the screen,
 * and any action value not listed opens AdminRoomActivity when capability flag 2 is set.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.twinme.ui.EditContactActivity;
import org.evroren.twinme.ui.EditIdentityActivity;
import org.evroren.twinme.ui.LastCallsActivity;
import org.evroren.twinme.ui.CallActivity;
import org.evroren.twinme.ui.cleanupActivity.TypeCleanUpActivity;
import org.evroren.twinme.ui.conversationActivity.ConversationActivity;
import org.evroren.twinme.ui.conversationFilesActivity.ConversationFilesActivity;
import org.evroren.twinme.ui.exportActivity.ExportActivity;
import org.evroren.twinme.ui.rooms.AdminRoomActivity;
import org.evroren.twinme.ui.rooms.ShowRoomActivity;
import org.evroren.twinme.ui.spaces.SpacesActivity;

public final class ShowRoomClickListener implements View.OnClickListener {
    public final byte action;

    public final ShowRoomActivity activity;

    public ShowRoomClickListener(ShowRoomActivity activity,
                                                   byte action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        switch (this.action) {
            case 0: {
                this.activity.finish();
            }
              break;

            case 1: {
                ShowRoomActivity activity = this.activity;
                // Opens the conversation with no check that a contact is loaded.
                activity.openActivityWithId(ConversationActivity.class, "org.evroren.device.android.twinme.ContactId", activity.contactId);
            }
              break;

            case 2: {
                ShowRoomActivity activity = this.activity;

                Contact contact = activity.contact;
                // Capability flag 5 gates video calls here, and flag 4 gates audio calls in the
                // next case.
                boolean allowed = contact != null && contact.getCapabilities().hasFlag(5);

                // A call starts only when none is active and the contact allows it. A toast
                // appears only when a contact is loaded but not allowed, so with no contact, or
                // with a call already running, the click does nothing.
                if (activity.application.activeCall == null && allowed) {
                    Intent intent = new Intent(activity, CallActivity.class);
                    // CallActivity gets the id as a string, whereas openActivityWithId is given
                    // the UUID itself.
                    intent.putExtra("org.evroren.device.android.twinme.ContactId", activity.contactId.toString());
                    intent.putExtra("org.evroren.device.android.twinme.CallMode", CallState.OUTGOING_VIDEO_CALL);
                    activity.startActivity(intent);
                } else if (activity.contact != null && !allowed) {
                    Toast.makeText(activity, R.string.application_not_authorized_operation, Toast.LENGTH_SHORT).show();
                }
            }
            break;

            case 3: {
                ShowRoomActivity activity = this.activity;

                Contact contact = activity.contact;
                boolean allowed = contact != null && contact.getCapabilities().hasFlag(4);

                if (activity.application.activeCall == null && allowed) {
                    Intent intent = new Intent(activity, CallActivity.class);
                    intent.putExtra("org.evroren.device.android.twinme.ContactId", activity.contactId.toString());
                    intent.putExtra("org.evroren.device.android.twinme.CallMode", CallState.OUTGOING_CALL);
                    activity.startActivity(intent);
                } else if (activity.contact != null && !allowed) {
                    Toast.makeText(activity, R.string.application_not_authorized_operation, Toast.LENGTH_SHORT).show();
                }
            }
            break;

            case 4: {
                ShowRoomActivity activity = this.activity;

                Contact contact = activity.contact;
                // Without a contact or an identity nothing happens; with both, space permission 7
                // decides between opening the identity editor and showing a warning dialog.
                if (contact != null && contact.hasIdentity()) {
                    if (activity.contact.space.hasPermission(7)) {
                        activity.openActivityWithId(EditIdentityActivity.class, "org.evroren.device.android.twinme.ContactId", activity.contactId);
                    } else {
                        String title = activity.getString(R.string.deleted_account_view_warning);
                        String message = activity.getString(R.string.spaces_view_permission_not_allowed);
                        activity.showConfirmationDialog(R.id.show_room_activity_layout, title, message, true, null);
                    }
                }
            }
            break;

            case 5: {
                ShowRoomActivity activity = this.activity;
                // The last-calls screen opens whatever the contact state, as the conversation does
                // in case 1.
                activity.openActivityWithId(LastCallsActivity.class, "org.evroren.device.android.twinme.ContactId", activity.contactId);
            }
              break;

            case 6: {
                ShowRoomActivity activity = this.activity;

                if (activity.contact == null) {
                    // This break leaves the switch, so with no contact the click does nothing.
                    break;
                }
                if (activity.contact.space.hasPermission(3)) {
                    Intent intent = new Intent();
                    // SpacesActivity opens in picker mode for this contact only when the contact's
                    // space grants permission 3.
                    intent.putExtra("org.evroren.device.android.twinme.PickerMode", true);
                    intent.putExtra("org.evroren.device.android.twinme.ContactId", activity.contactId.toString());
                    intent.setClass(activity, SpacesActivity.class);
                    activity.startActivity(intent);
                } else {
                    String title = activity.getString(R.string.deleted_account_view_warning);
                    String message = activity.getString(R.string.spaces_view_permission_not_allowed);
                    activity.showConfirmationDialog(R.id.show_room_activity_layout, title, message, true, null);
                }
            }
            break;

            case 7: {
                ShowRoomActivity activity = this.activity;

                // Cases 7 to 9 open their screen only when both the contact and its id are set.
                if (activity.contact != null) {
                    UUID contactId = activity.contactId;
                    if (contactId != null) {
                        activity.openActivityWithId(ConversationFilesActivity.class, "org.evroren.device.android.twinme.ContactId", contactId);
                    }

                }
            }
            break;

            case 8: {
                ShowRoomActivity activity = this.activity;

                if (activity.contact != null) {
                    UUID contactId = activity.contactId;
                    if (contactId != null) {
                        activity.openActivityWithId(ExportActivity.class, "org.evroren.device.android.twinme.ContactId", contactId);
                    }
                }
            }
            break;

            case 9: {
                ShowRoomActivity activity = this.activity;

                if (activity.contact != null) {
                    UUID contactId = activity.contactId;
                    if (contactId != null) {
                        activity.openActivityWithId(TypeCleanUpActivity.class, "org.evroren.device.android.twinme.ContactId", contactId);
                    }
                }
            }
            break;

            case 10: {
                ShowRoomActivity activity = this.activity;

                Contact contact = activity.contact;
                if (contact != null) {
                    ShowRoomService roomController = activity.roomController;
                    // The room and bit 0x1000 of loadFlags are set before updateOperations and
                    // startOperation run.
                    roomController.room = contact;
                    roomController.loadFlags = roomController.loadFlags | 0x1000;
                    roomController.updateOperations();
                    roomController.startOperation();
                }
            }
            break;

            case 11: {
                ShowRoomActivity activity = this.activity;

                if (activity.contact != null) {
                    // Unlike case 1, the contact editor opens only once a contact is loaded.
                    activity.openActivityWithId(EditContactActivity.class, "org.evroren.device.android.twinme.ContactId", activity.contactId);
                }
            }
              break;

            // Every action value not listed above lands here, negative bytes included; the admin
            // screen opens only for a loaded contact with capability flag 2.
            default: {
                ShowRoomActivity activity = this.activity;

                boolean isAdmin;
                {
                    Contact contact = activity.contact;
                    isAdmin = (contact != null) && contact.getCapabilities().hasFlag(2);
                }

                if (isAdmin) {
                    activity.openActivityWithId(AdminRoomActivity.class, "org.evroren.device.android.twinme.ContactId", activity.contactId);
                }
            }
            break;
        }
    }

}
