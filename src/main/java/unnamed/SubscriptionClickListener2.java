/*
 * Click handler for the accept-invitation subscription screen whose behaviour is chosen by the
 * action byte given at construction. Action 1 accepts the invitation, while 0 and every other
 * value animate the action view.
 */
package unnamed;

import android.view.View;

import org.evroren.twinme.ui.inAppSubscriptionActivity.AcceptInvitationSubscriptionActivity;

public final class SubscriptionClickListener2 implements View.OnClickListener {
    public final AcceptInvitationSubscriptionActivity activity;
    public final byte action;

    public SubscriptionClickListener2(AcceptInvitationSubscriptionActivity activity, byte action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AcceptInvitationSubscriptionActivity openInvitationActivity;
        // Case 0 and the default do the same work, so only action 1 behaves differently.
        switch (action) {
            case 0:
                openInvitationActivity = activity;
                openInvitationActivity.animateActionView();
                break;
            case 1:
                openInvitationActivity = activity;
                openInvitationActivity.acceptInvitation();
                break;
            default:
                openInvitationActivity = activity;
                openInvitationActivity.animateActionView();
                break;
        }
    }
}
