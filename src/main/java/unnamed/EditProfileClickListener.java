/*
 * Handles clicks on EditProfileActivity views, with the byte given at construction choosing the
 * action. Values 0, 3 and 6 open the avatar options, 4 finishes the screen and 5 only hides the
 * keyboard. Value 1 opens a value picker for the profile update mode, 2 saves, and any other value
 * shows an onboarding panel. Both overlay cases add a new view to the activity's root layout, give
 * it a TaggedDispatcher observer and then recolour the bars. Saving either returns the entered
 * values to the caller in create mode or sends a request through profileService.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;

import mobi.skred.app.R;

import org.evroren.twinme.ui.EditProfileActivity;
import org.evroren.twinme.ui.settingsActivity.MenuSelectValueView;

public final class EditProfileClickListener implements View.OnClickListener {
    public final EditProfileActivity activity;
    public final byte type;

    public EditProfileClickListener(EditProfileActivity editProfileActivity, byte b) {
        this.type = b;
        this.activity = editProfileActivity;
    }

    @Override
    public final void onClick(View view) {
        EditProfileActivity editProfileActivity = this.activity;
        switch (this.type) {
            case 0:
                int mode = EditProfileActivity.defaultMode;
                editProfileActivity.showAvatarOptions();
                return;
            case 1:
                mode = EditProfileActivity.defaultMode;
                editProfileActivity.hideKeyboard();
                // The picker is attached to the activity's root layout. That same layout and the
                // picker itself are also handed to its TaggedDispatcher observer.
                ViewGroup viewGroup = (ViewGroup) editProfileActivity.findViewById(R.id.edit_profile_activity_layout);
                MenuSelectValueView menuSelectValueView = new MenuSelectValueView(editProfileActivity, null);
                menuSelectValueView.setActivity(editProfileActivity);
                menuSelectValueView.setObserver(new TaggedDispatcher(editProfileActivity, viewGroup, menuSelectValueView, (byte) 2, false));
                viewGroup.addView(menuSelectValueView);
                editProfileActivity.settingsHelper.getClass();
                // Opens the picker with the current AppSettings.profileUpdateMode value
                // preselected.
                menuSelectValueView.showValues(8, AppSettings.profileUpdateMode.getValue());
                editProfileActivity.setStatusBarColor(Theme.backgroundColor);
                return;
            case 2:
                mode = EditProfileActivity.defaultMode;
                // canSave gates saving. It is cleared just before an update or create request
                // below, so further taps do nothing until something sets it again.
                if (editProfileActivity.canSave) {
                    editProfileActivity.hideKeyboard();
                    // In create mode nothing is stored here. The trimmed name, the description and
                    // the optional avatar path go back to the caller with RESULT_OK.
                    if (editProfileActivity.createMode) {
                        // If validateName rejects the name, the tap ends here and the screen stays
                        // open.
                        if (editProfileActivity.validateName()) {
                            Intent intent = new Intent();
                            intent.putExtra("org.evroren.device.android.twinme.ProfileName", editProfileActivity.nameView.getText().toString().trim());
                            intent.putExtra("org.evroren.device.android.twinme.ProfileDescription", editProfileActivity.descriptionView.getText().toString().trim());
                            File file = editProfileActivity.avatarFile;
                            if (file != null) {
                                intent.putExtra("org.evroren.device.android.twinme.ProfileAvatar", file.getAbsolutePath());
                            }
                            editProfileActivity.setResult(Activity.RESULT_OK, intent);
                            editProfileActivity.finish();
                            return;
                        }
                        return;
                    }
                    // An existing profile skips name validation; without one, validateName must
                    // pass before anything is compared or sent.
                    if (editProfileActivity.profile != null || editProfileActivity.validateName()) {
                        String enteredName = StringUtils.getTrimmedText(editProfileActivity.nameView);
                        // An empty name field falls back to the original name, so clearing the
                        // field never sends an empty name.
                        String name = enteredName.isEmpty() ? editProfileActivity.originalName : enteredName;
                        String description = StringUtils.getTrimmedText(editProfileActivity.descriptionView);
                        // A request goes out only when something changed: a different name, a
                        // different description or a newly picked avatar bitmap. For example,
                        // changing only the description still sends the unchanged name and the
                        // current avatar.
                        if (name != null && !name.equals(editProfileActivity.originalName) || !description.equals(editProfileActivity.originalDescription) || editProfileActivity.avatarBitmap != null) {
                            Bitmap updatedAvatar = editProfileActivity.avatarBitmap;
                            // Without a newly picked bitmap, currentAvatar is passed instead, so
                            // the service receives the existing image along with the text changes.
                            Bitmap bitmap = updatedAvatar == null ? editProfileActivity.currentAvatar : updatedAvatar;
                            ImageData imageData = editProfileActivity.profile;
                            // An existing profile is updated; otherwise a profile is created in
                            // the activity's space. With neither present, nothing is sent and
                            // canSave stays set.
                            if (imageData != null) {
                                editProfileActivity.canSave = false;
                                editProfileActivity.profileService.updateProfile(imageData, name, description, bitmap, editProfileActivity.avatarFile);
                                return;
                            }
                            Space space = editProfileActivity.space;
                            if (space != null) {
                                editProfileActivity.canSave = false;
                                editProfileActivity.profileService.createProfile(space, name, description, bitmap, editProfileActivity.avatarFile);
                                return;
                            }
                            return;
                        }
                    }
                    return;
                }
                return;
            case 3:
                mode = EditProfileActivity.defaultMode;
                editProfileActivity.showAvatarOptions();
                return;
            case 4:
                mode = EditProfileActivity.defaultMode;
                editProfileActivity.finish();
                return;
            case 5:
                mode = EditProfileActivity.defaultMode;
                editProfileActivity.hideKeyboard();
                return;
            case 6:
                mode = EditProfileActivity.defaultMode;
                editProfileActivity.showAvatarOptions();
                return;
            default:
                mode = EditProfileActivity.defaultMode;
                editProfileActivity.hideKeyboard();
                ViewGroup viewGroup2 = (ViewGroup) editProfileActivity.findViewById(R.id.edit_profile_activity_layout);
                ExpandableTextMenu expandableTextMenu = new ExpandableTextMenu(editProfileActivity);
                expandableTextMenu.setTitle(editProfileActivity.getString(R.string.application_profile));
                // uiMode & 48 isolates the night-mode bits, and 32 means night. The dark image is
                // chosen when the system is in night mode and displayMode is 0, or whenever
                // displayMode is 2. For example, displayMode 1 never picks it.
                int nightMode = editProfileActivity.getResources().getConfiguration().uiMode & 48;
                int displayMode = AppSettings.displayMode.getValue();
                int darkTheme = nightMode == 32 && displayMode == 0 || displayMode == 2 ? 1 : 0;
                Resources resources = editProfileActivity.getResources();
                int drawableId = darkTheme != 0 ? 2131231531 : 2131231530;
                expandableTextMenu.setImage(resources.getDrawable(drawableId, null));
                // The four onboarding message parts are joined with a blank line between each
                // pair.
                expandableTextMenu.setMessage(editProfileActivity.getString(R.string.create_profile_view_onboarding_message_part_1) + "\n\n" + editProfileActivity.getString(R.string.create_profile_view_onboarding_message_part_2) + "\n\n" + editProfileActivity.getString(R.string.create_profile_view_onboarding_message_part_3) + "\n\n" + editProfileActivity.getString(R.string.create_profile_view_onboarding_message_part_4));
                expandableTextMenu.setConfirmTitle(editProfileActivity.getString(R.string.application_ok));
                // Only a confirm button is offered; the cancel view is hidden.
                expandableTextMenu.hideCancelView();
                expandableTextMenu.setObserver(new TaggedDispatcher(editProfileActivity, expandableTextMenu, viewGroup2, (byte) 1));
                viewGroup2.addView(expandableTextMenu);
                expandableTextMenu.show();
                // The first bar colour is the overlay colour composited over the base colour;
                // Theme.backgroundColor is passed as the second.
                editProfileActivity.setBarColors(ColorHelper.compositeColors(Theme.overlayColor, Theme.baseColor), Theme.backgroundColor);
                return;
        }
    }
}
