/*
 * Handles clicks on the edit group screen, one action per kind byte: open the avatar source menu,
 * close the screen, hide the keyboard, or save the group. Every branch acts on the activity given
 * at construction, reading or calling its members directly.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import mobi.skred.app.R;

import org.evroren.twinme.ui.groups.EditGroupActivity;

public final class EditGroupClickListener implements View.OnClickListener {
    public final byte kind;

    public final EditGroupActivity activity;

    public EditGroupClickListener(EditGroupActivity editGroupActivity, byte kind) {
        this.kind = kind;
        this.activity = editGroupActivity;
    }

    @Override
    public final void onClick(View view) {
        byte kind = this.kind;
        EditGroupActivity editGroupActivity = this.activity;
        switch (kind) {
            case 0: {
                int avatarSize = EditGroupActivity.avatarSize;
                Group group = editGroupActivity.currentGroup;
                // Only the owner of a loaded group can change the avatar; in any other case the
                // click does nothing.
                if (group != null && group.isOwner()) {
                    editGroupActivity.hideKeyboard();
                    ViewGroup viewGroup = (ViewGroup) editGroupActivity.findViewById(R.id.edit_group_activity_layout);
                    AvatarSourceMenu avatarMenu = new AvatarSourceMenu(editGroupActivity);
                    // The observer is set before the menu joins the layout, so it is in place by
                    // the time show runs.
                    avatarMenu.setObserver(new ServiceResult(editGroupActivity, avatarMenu, viewGroup, (byte) 28));
                    viewGroup.addView(avatarMenu);
                    ArrayList arrayList = new ArrayList();
                    // Entries are added camera first, then photo gallery.
                    arrayList.add(new MenuEntry(editGroupActivity.getString(R.string.application_camera), null, R.drawable.grey_camera));
                    arrayList.add(new MenuEntry(editGroupActivity.getString(R.string.application_photo_gallery), null, R.drawable.from_gallery));
                    avatarMenu.setMenuItems(arrayList, editGroupActivity);
                    avatarMenu.show(true);
                    // The status bar takes the overlay colour once the menu has been asked to
                    // show.
                    editGroupActivity.setStatusBarColor(Theme.overlayColor);
                    return;
                }
                return;
            }
            case 1: {
                int avatarSize = EditGroupActivity.avatarSize;
                editGroupActivity.finish();
                return;
            }
            case 2: {
                int avatarSize = EditGroupActivity.avatarSize;
                editGroupActivity.hideKeyboard();
                return;
            }
            // Any kind other than 0, 1 or 2 saves the group.
            default: {
                int avatarSize = EditGroupActivity.avatarSize;
                editGroupActivity.saveGroup();
                return;
            }
        }
    }
}
