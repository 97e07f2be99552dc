/*
 * Handles every tap on the room administration screen with one listener class, choosing the
 * behavior from the action byte fixed at construction. Each branch reads the state of the
 * AdminRoomActivity it holds (room, contact id, initial invitation info, edit fields, busy flag).
 * It then either calls back into that activity or starts another activity with string extras. The
 * save branch hands the edited values to the activity's RoomUpdateRequest and starts its
 * operation.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import org.evroren.twinme.ui.rooms.AddParticipantsRoomActivity;
import org.evroren.twinme.ui.rooms.AdminRoomActivity;
import org.evroren.twinme.ui.rooms.InvitationRoomActivity;
import org.evroren.twinme.ui.rooms.SettingsRoomActivity;

public final class AdminRoomClickListener implements View.OnClickListener {

    public final byte action;
    public final AdminRoomActivity activity;

    public AdminRoomClickListener(AdminRoomActivity activity, byte action) {

        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        AdminRoomActivity activity = this.activity;
        Intent intent;
        BarcodeResult barcodeResult;
        // Actions 0, 5 and any unlisted value all open the avatar options; 6 closes the screen and
        // 7 only hides the keyboard.
        switch (this.action) {
            case 0:
                activity.showAvatarOptions();
                break;
            case 1:
                if (activity.room != null) {
                    // The room id is passed under the ContactId extra key, the same key the other
                    // branches use for their ids.
                    activity.openActivityWithId(SettingsRoomActivity.class, "org.evroren.device.android.twinme.ContactId", activity.room.id);
                }
                break;
            case 2:
                if (activity.contactId != null) {
                    // The invitation link can come from the initial info. When that info is
                    // absent, the room must already have an invitation, otherwise the tap does
                    // nothing.
                    barcodeResult = activity.initialInfo != null ? (BarcodeResult) activity.initialInfo.value : null;
                    if (barcodeResult == null) {
                        if (activity.room == null || activity.room.invitation == null) {
                            return;
                        }
                    }

                    intent = new Intent(activity, AddParticipantsRoomActivity.class);
                    intent.putExtra("org.evroren.device.android.twinme.ContactId", activity.contactId.toString());
                    if (barcodeResult != null) {
                        intent.putExtra("org.evroren.device.android.twinme.InvitationLink", barcodeResult.invitationLink);
                    }

                    activity.startActivity(intent);
                }
                break;
            case 3:
                if (activity.room != null) {
                    barcodeResult = activity.initialInfo != null ? (BarcodeResult) activity.initialInfo.value : null;
                    if (barcodeResult != null || activity.room.invitation != null) {
                        intent = new Intent(activity, InvitationRoomActivity.class);
                        intent.putExtra("org.evroren.device.android.twinme.ContactId", activity.room.id.toString());
                        intent.putExtra("org.evroren.device.android.twinme.RoomName", activity.room.getName());
                        if (barcodeResult != null) {
                            intent.putExtra("org.evroren.device.android.twinme.InvitationLink", barcodeResult.invitationLink);
                        }

                        activity.startActivity(intent);
                    }
                }
                break;
            case 4:
                // isBusy is set before the update starts. A later save tap does nothing until
                // isBusy is false again.
                if (activity.hasChanges && activity.room != null && !activity.isBusy) {
                    activity.hideKeyboard();
                    activity.isBusy = true;
                    String name = StringUtils.getText(activity.firstEditText);
                    String description = activity.secondEditText.getText().toString();
                    // An empty name field saves the field's hint text instead.
                    if (name.isEmpty()) {
                        name = activity.firstEditText.getHint().toString();
                    }

                    RoomUpdateRequest roomManager = activity.roomManager;
                    roomManager.room = activity.room;
                    roomManager.name = name;
                    roomManager.avatar = activity.pickedAvatar;
                    roomManager.avatarFile = activity.avatarFile;
                    roomManager.description = description;
                    // Only the first change found is flagged: a new name wins over an avatar, and
                    // an avatar wins over the description. Each mask value is the complement of
                    // two bits: -25 is ~24, clearing bits 8 and 16 while flags gains 8; -97 clears
                    // 32 and 64; -385 clears 128 and 256. The description comes from toString and
                    // is never null, so with the same name and no avatar the last branch is taken.
                    if (!name.equals(roomManager.room.getName())) {
                        roomManager.flags |= 8;
                        roomManager.mask &= -25;
                    } else if (roomManager.avatar != null) {
                        roomManager.flags |= 32;
                        roomManager.mask &= -97;
                    } else if (roomManager.description != null) {
                        roomManager.flags |= 128;
                        roomManager.mask &= -385;
                    }

                    // startOperation runs before onOperation, and only after every request field
                    // above is filled in.
                    roomManager.startOperation();
                    roomManager.onOperation();
                }
                break;
            case 5:
                activity.showAvatarOptions();
                break;
            case 6:
                activity.finish();
                break;
            case 7:
                activity.hideKeyboard();
                break;
            default:
                activity.showAvatarOptions();
        }

    }
}
