/*
 * Click listener for the contact-sharing screen. Action 0 returns the selected contact's id as the
 * result and finishes. Every other action opens SpacesActivity in picker mode.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.evroren.twinme.ui.contacts.ShareContactActivity;
import org.evroren.twinme.ui.spaces.SpacesActivity;

public final class ShareContactClickListener implements View.OnClickListener {
    public final byte action;
    public final ShareContactActivity activity;

    public ShareContactClickListener(ShareContactActivity activity, byte action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        byte action = this.action;
        ShareContactActivity activity = this.activity;

        switch (action) {
            case 0: {
                int i = ShareContactActivity.activityState;

                // With nothing selected, the click does nothing.
                if (activity.selectedItem != null) {
                    Intent intent = new Intent();
                    // The extra key is what the caller reads to get the contact id.
                    intent.putExtra("org.evroren.device.android.twinme.ShareContactId", activity.selectedItem.contact.getId().toString());
                    // The contact id is passed as a string.
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }

                break;
            }
            case 1: {
                int i = ShareContactActivity.activityState;
                Intent intent = new Intent();
                intent.putExtra("org.evroren.device.android.twinme.PickerMode", true);
                intent.setClass(activity, SpacesActivity.class);
                // Request code 1 is how the activity recognizes the space picker's result when it
                // comes back.
                activity.startActivityForResult(intent, 1);

                break;
            }
            // Any action besides 0 and 1 behaves like action 1.
            default: {
                int i = ShareContactActivity.activityState;
                Intent intent = new Intent();
                intent.putExtra("org.evroren.device.android.twinme.PickerMode", true);
                intent.setClass(activity, SpacesActivity.class);
                activity.startActivityForResult(intent, 1);
            }
        }
    }
}
