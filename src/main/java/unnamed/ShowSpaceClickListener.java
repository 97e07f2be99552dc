/*
 * Handles each click on the space screen with one listener class whose action code picks the
 * response. Most branches build an explicit Intent carrying a space or profile id as a string
 * extra and start another screen from the activity. Others toggle the activity's value menu and
 * overlay or show a dialog. The listener reads the activity's public fields directly, so spaceId
 * and the views must be set before a click arrives; branches that read the space check it for null
 * and use its profile to choose between creating a profile and profile-based screens.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import mobi.skred.app.R;

import org.evroren.twinme.ui.AddContactActivity;
import org.evroren.twinme.ui.EditProfileActivity;
import org.evroren.twinme.ui.ShowProfileActivity;
import org.evroren.twinme.ui.cleanupActivity.TypeCleanUpActivity;
import org.evroren.twinme.ui.exportActivity.ExportActivity;
import org.evroren.twinme.ui.spaces.ContactsSpaceActivity;
import org.evroren.twinme.ui.spaces.EditSpaceActivity;
import org.evroren.twinme.ui.spaces.SettingsSpaceActivity;
import org.evroren.twinme.ui.spaces.ShowSpaceActivity;

public final class ShowSpaceClickListener implements View.OnClickListener {

    public final ShowSpaceActivity activity;
    /**
     * Codes 0 to 10 have their own branches; any other value opens the profile screen.
     */
    public final byte action;

    public ShowSpaceClickListener(ShowSpaceActivity activity, byte action) {

        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        // The action code tells which control of the space screen was clicked.
        switch (this.action) {
            case 0:
                // Code 0 closes the screen.
                this.activity.finish();
                break;
            case 1:
                Intent intent = new Intent();
                // toString is called on spaceId, so it must not be null when this button is
                // clicked.
                intent.putExtra("org.evroren.device.android.twinme.SpaceId", this.activity.spaceId.toString());
                intent.setClass(this.activity, ExportActivity.class);
                this.activity.startActivity(intent);
                break;
            case 2:
            // Codes 2, 3 and 4 share one response.
            case 3:
            case 4:
                this.activity.showSecretConfirm();
                break;
            case 5:
                Intent it = new Intent();
                it.putExtra("org.evroren.device.android.twinme.SpaceId", this.activity.spaceId.toString());
                it.setClass(this.activity, TypeCleanUpActivity.class);
                this.activity.startActivity(it);
                break;
            case 6:
                // Code 6 hides the value menu and its overlay together.
                this.activity.menuSelectValueView.setVisibility(View.INVISIBLE);
                this.activity.overlayView.setVisibility(View.INVISIBLE);
                break;
            case 7:
                // A space without a profile is edited directly; with a profile the value menu
                // opens, but only while it is hidden, so a click with the menu already open does
                // nothing, and so does a click with no space loaded.
                if (this.activity.space != null && this.activity.space.profile == null) {

                    Intent intent2 = new Intent();
                    intent2.putExtra("org.evroren.device.android.twinme.SpaceId", this.activity.spaceId.toString());
                    intent2.setClass(this.activity, EditSpaceActivity.class);
                    this.activity.startActivity(intent2);

                } else if (this.activity.space != null && this.activity.space.profile != null && this.activity.menuSelectValueView.getVisibility() == View.INVISIBLE) {

                    this.activity.menuSelectValueView.setVisibility(View.VISIBLE);
                    this.activity.overlayView.setVisibility(View.VISIBLE);
                    this.activity.menuSelectValueView.openMenu(2, -1);
                }
                break;
            case 8:
                if (this.activity.space != null) {
                    Intent intent3 = new Intent();
                    // Without a profile the user goes to create one for this space, keyed by
                    // space.id; with one, the add-contact screen opens in invite mode for that
                    // profile.
                    if (this.activity.space.profile == null) {

                        intent3.putExtra("org.evroren.device.android.twinme.SpaceId", this.activity.space.id.toString());
                        intent3.setClass(this.activity, EditProfileActivity.class);
                    } else {

                        intent3.setClass(this.activity, AddContactActivity.class);
                        intent3.putExtra("org.evroren.device.android.twinme.ProfileId", this.activity.space.profile.id.toString());
                        intent3.putExtra("org.evroren.device.android.twinme.InvitationMode", InvitationKind.INVITE);
                    }
                    this.activity.startActivity(intent3);
                }
                break;
            case 9:
                Intent intent4 = new Intent();
                intent4.putExtra("org.evroren.device.android.twinme.SpaceId", this.activity.spaceId.toString());
                intent4.setClass(this.activity, SettingsSpaceActivity.class);
                this.activity.startActivity(intent4);
                break;
            case 10:
                // With a profile and a count of at most one, e.g. 1, a warning dialog replaces the
                // contacts screen; a count of 2 falls through to the last branch.
                if (this.activity.space != null && this.activity.space.profile != null && this.activity.spaceService.countItems(true) <= 1) {
                    this.activity.showConfirmationDialog(R.id.show_space_activity_layout, this.activity.getString(R.string.deleted_account_view_warning), this.activity.getString(R.string.show_space_view_move_message), true, null);
                } else if (this.activity.space != null && this.activity.space.profile == null) {
                    // A space without a profile gets a prompt, built in code, to create one,
                    // showing the space's initials and avatar; its listener is given the prompt
                    // and the root layout.
                    ViewGroup rootView = this.activity.findViewById(R.id.show_space_activity_layout);

                    final SpaceActionConfirmView spaceActionConfirmView = new SpaceActionConfirmView(this.activity);
                    spaceActionConfirmView.showInitials(this.activity.space.getSettings().name, this.activity.space.getSettings().style);
                    spaceActionConfirmView.setAvatarBitmap(this.activity.spaceAvatar);
                    spaceActionConfirmView.setIcon(R.drawable.take_picture);
                    spaceActionConfirmView.setTitle(this.activity.getString(R.string.create_profile_view_title));
                    spaceActionConfirmView.setMessage(this.activity.getString(R.string.create_space_view_contacts_no_profile));
                    spaceActionConfirmView.setConfirmTitle(this.activity.getString(R.string.application_now));
                    spaceActionConfirmView.setCancelTitle(this.activity.getString(R.string.application_later));
                    spaceActionConfirmView.setObserver(new CreateProfilePromptListener(this.activity, spaceActionConfirmView, rootView, (byte) 0));

                    // The prompt is added to the layout before show is called, and the navigation
                    // bar is recolored to the popup background.
                    rootView.addView(spaceActionConfirmView);
                    spaceActionConfirmView.show();
                    this.activity.getWindow().setNavigationBarColor(Theme.POPUP_BACKGROUND_COLOR);
                } else {

                    // Also reached when space is null, since both earlier checks require a space.
                    Intent intent5 = new Intent();
                    intent5.putExtra("org.evroren.device.android.twinme.SpaceId", this.activity.spaceId.toString());
                    intent5.setClass(this.activity, ContactsSpaceActivity.class);
                    this.activity.startActivity(intent5);
                }
                break;
            default:
                // Does nothing when the space or its profile is missing.
                if (this.activity.space != null && this.activity.space.profile != null) {
                    Intent intent2 = new Intent();
                    intent2.putExtra("org.evroren.device.android.twinme.ProfileId", this.activity.space.profile.id.toString());
                    intent2.setClass(this.activity, ShowProfileActivity.class);
                    this.activity.startActivity(intent2);
                }
                break;
        }

    }

}
