package unnamed;

import org.evroren.twinme.ui.inAppSubscriptionActivity.AcceptInvitationSubscriptionActivity;

/**
 * The presenter that checks the invitation of a subscription screen; the screen is dropped when it goes away.
 */
public final class InvitationSubscriptionController {

    public AcceptInvitationSubscriptionActivity activity;

    public InvitationSubscriptionController(AcceptInvitationSubscriptionActivity activity) {
        this.activity = activity;
    }
}
