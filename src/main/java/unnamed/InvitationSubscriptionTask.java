/*
 * Runs one action on the invitation subscription screen: kind 0 hides the scan info view, and any
 * other kind closes the activity.
 */
package unnamed;

import android.view.View;

import org.evroren.twinme.ui.inAppSubscriptionActivity.InvitationSubscriptionActivity;

public final class InvitationSubscriptionTask implements Runnable {
    public final byte kind;
    public final InvitationSubscriptionActivity activity;

    public InvitationSubscriptionTask(InvitationSubscriptionActivity invitationSubscriptionActivity, byte b) {
        this.kind = b;
        this.activity = invitationSubscriptionActivity;
    }

    @Override
    public final void run() {
        InvitationSubscriptionActivity invitationSubscriptionActivity;
        // Only kind 0 is matched. Every other byte value falls to the default branch and calls
        // finish.
        switch (this.kind) {
            case 0:
                invitationSubscriptionActivity = this.activity;
                int textColor = InvitationSubscriptionActivity.greyColor;
                invitationSubscriptionActivity.scanInfoView.setVisibility(View.GONE);
                return;
            default:
                invitationSubscriptionActivity = this.activity;
                invitationSubscriptionActivity.finish();
                return;
        }
    }
}
