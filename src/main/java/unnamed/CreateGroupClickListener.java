/*
 * Routes clicks on the group creation screen to actions on its activity, chosen by the kind code
 * given at construction. Most kinds open member selection, open the avatar picker, close the
 * screen or hide the keyboard. Kind 4 opens group settings with the three current switch values.
 * Kind 5 gathers the name, description, permissions and selected members, loads them into the
 * activity's GroupService and starts creation.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.evroren.twinme.ui.groups.AddGroupMemberActivity;
import org.evroren.twinme.ui.groups.CreateGroupActivity;
import org.evroren.twinme.ui.groups.SettingsGroupActivity;

public final class CreateGroupClickListener implements View.OnClickListener {
    /**
     * Selects the action in onClick. Values 0 to 8 have their own case; any other value opens the
     * avatar picker, as kinds 2 and 6 do.
     */
    public final byte kind;
    public final CreateGroupActivity activity;

    public CreateGroupClickListener(CreateGroupActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (this.kind) {
            case 0: {
                int unused = CreateGroupActivity.DEFAULT_VALUE;
                this.activity.openMemberSelection();
                break;
            }
            case 1: {
                int unused = CreateGroupActivity.DEFAULT_VALUE;
                this.activity.openMemberSelection();
                break;
            }
            case 2: {
                int unused = CreateGroupActivity.DEFAULT_VALUE;
                this.activity.showAvatarPicker();
                break;
            }
            case 3: {
                int unused = CreateGroupActivity.DEFAULT_VALUE;
                this.activity.openMemberSelection();
                break;
            }
            case 4: {
                int unused = CreateGroupActivity.DEFAULT_VALUE;
                Intent intent = new Intent(this.activity, SettingsGroupActivity.class);
                // The settings screen starts from the activity's current switch values and reports
                // back under request code 2.
                intent.putExtra("org.evroren.device.android.twinme.GroupAllowInvitation", this.activity.allowInvitation);
                intent.putExtra("org.evroren.device.android.twinme.GroupAllowMessage", this.activity.allowMessage);
                intent.putExtra("org.evroren.device.android.twinme.GroupInviteMemberAsContact", this.activity.inviteMembersAsContact);
                this.activity.startActivityForResult(intent, 2);
                break;
            }
            case 5: {
                int unused = CreateGroupActivity.DEFAULT_VALUE;
                // Creation runs only with a valid name, a loaded contact list and no creation
                // already started. Setting sessionStarted below makes a second tap do nothing.
                if (this.activity.nameValid && this.activity.memberList != null && !this.activity.sessionStarted) {
                    this.activity.hideKeyboard();
                    this.activity.sessionStarted = true;
                    this.activity.groupName = StringUtils.textOf(this.activity.firstEditText);
                    String description = StringUtils.textOf(this.activity.secondEditText);
                    ArrayList permissions = new ArrayList();
                    // BIT_16 is always included; each enabled switch adds one more entry to the
                    // permission list.
                    permissions.add(BitMask.BIT_16);
                    if (this.activity.allowInvitation) {
                        permissions.add(BitMask.RANGE_0_2);
                    }

                    if (this.activity.allowMessage) {
                        permissions.add(BitMask.COMBINED_3_7_14);
                    }

                    if (this.activity.inviteMembersAsContact) {
                        permissions.add(BitMask.BIT_15);
                    }

                    BitMask bitFlags = new BitMask(permissions);
                    List contacts = this.activity.memberList;
                    // Selected member ids are resolved against the loaded contact list into the
                    // members passed to createGroup.
                    ArrayList members = AddGroupMemberActivity.findContactsFromIds(this.activity.selectedMembers, contacts);
                    GroupService service = this.activity.groupService;
                    String name = this.activity.groupName;
                    Bitmap avatar = this.activity.avatarBitmap;
                    File avatarFile = this.activity.avatarFile;
                    members.size();
                    int defaults = CreateGroupActivity.DEFAULT_VALUE;
                    // Mark the creation steps as pending and clear their completion state.
                    service.pendingFlags |= 0x140;
                    service.completedFlags &= ~0x3c0;
                    // Every creation input is stored on the service before createGroup runs, so
                    // createGroup receives only the member list.
                    service.groupName = name;
                    service.groupDescription = description;
                    service.groupAvatar = avatar;
                    service.groupAvatarFile = avatarFile;
                    service.groupPermissions = bitFlags;
                    // Member permissions are built from the group permissions together with
                    // COMBINED_0_2_18.
                    service.memberPermissions = new BitMask(bitFlags, BitMask.COMBINED_0_2_18);
                    service.createGroup(members);
                }
                break;
            }
            case 6: {
                int unused = CreateGroupActivity.DEFAULT_VALUE;
                this.activity.showAvatarPicker();
                break;
            }
            case 7: {
                int unused = CreateGroupActivity.DEFAULT_VALUE;
                // Kind 7 closes the creation screen without creating anything.
                this.activity.finish();
                break;
            }
            case 8: {
                int unused = CreateGroupActivity.DEFAULT_VALUE;
                this.activity.hideKeyboard();
                break;
            }
            default: {
                // Unlisted kinds fall through to the avatar picker.
                int unused = CreateGroupActivity.DEFAULT_VALUE;
                this.activity.showAvatarPicker();
            }
        }
    }
}
