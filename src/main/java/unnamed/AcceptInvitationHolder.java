package unnamed;

import org.evroren.twinme.ui.AcceptInvitationActivity;

/**
 * Holds the invitation screen for the results that arrive later; null once the screen is gone.
 */
public final class AcceptInvitationHolder {
    public AcceptInvitationActivity activity;

    public AcceptInvitationHolder(AcceptInvitationActivity activity) {
        this.activity = activity;
    }
}
