/*
 * Routes a click on the accept-invitation screen to one of four activity actions, chosen by the
 * byte code fixed at construction: accept, open the spaces picker, create an invitation, or
 * decline.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import org.evroren.twinme.ui.AcceptInvitationActivity;
import org.evroren.twinme.ui.spaces.SpacesActivity;

public final class AcceptInvitationClickListener implements View.OnClickListener {

    public final byte action;
    public final AcceptInvitationActivity activity;

    public AcceptInvitationClickListener(AcceptInvitationActivity activity, byte action) {

        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        // Codes 0, 1 and 2 each have their own case; any other value, such as 3 or -1, falls
        // through to decline.
        switch (action) {
            case 0:
                activity.acceptInvitationClick();
                break;

            case 1:
                // Open the spaces list in picker mode.
                final Intent intent = new Intent();
                intent.putExtra("org.evroren.device.android.twinme.PickerMode", true);
                intent.setClass(this.activity, SpacesActivity.class);
                // Request code 1 is what the activity receives back with the picker's result.
                this.activity.startActivityForResult(intent, 1);
                break;

            case 2:
                activity.createInvitationClick();
                break;

            default:
                activity.declineInvitationClick();
                break;
        }
    }
}
