package unnamed;

import android.content.Intent;
import android.view.ViewGroup;

import org.evroren.twinme.ui.EditProfileActivity;
import org.evroren.twinme.ui.spaces.ShowSpaceActivity;

/**
 * Answers of the confirmation panels of the space screen: mode 0 offers to create the space's
 * profile, mode 1 asks to make the space secret; the panel leaves the screen once closed.
 */
public final class CreateProfilePromptListener implements CallActionCallbacks {

    public final ShowSpaceActivity activity;
    public final SpaceActionConfirmView view;
    public final ViewGroup rootView;
    public final byte mode;

    public CreateProfilePromptListener(ShowSpaceActivity activity, SpaceActionConfirmView view, ViewGroup rootView, byte mode) {
        this.activity = activity;
        this.view = view;
        this.rootView = rootView;
        this.mode = mode;
    }

    @Override
    public final void onConfirm() {
        ShowSpaceActivity activity = this.activity;
        if (this.mode == 0) {
            if (activity.space != null) {
                Intent intent = new Intent(activity, EditProfileActivity.class);
                intent.putExtra("org.evroren.device.android.twinme.SpaceId", activity.space.id.toString());
                activity.startActivity(intent);
            }
        } else {
            // The confirmation makes the space secret.
            activity.secretCheckbox.setChecked(true);
            activity.saveNotificationSettings();
        }
        this.view.dismiss();
    }

    @Override
    public final void onClose() {
        // A refused secret choice puts the switch back as the space's setting has it.
        if (this.mode == 1) {
            this.activity.refreshView();
        }
        this.view.dismiss();
    }

    @Override
    public final void onClosed(boolean removable) {
        this.rootView.removeView(this.view);
        this.activity.getWindow().setNavigationBarColor(Theme.navigationBarColor);
    }
}
