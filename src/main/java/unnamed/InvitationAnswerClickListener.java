/*
 * Passes a click on the invitation screen to the activity as either an accept or a decline, at
 * most once per listener. Further clicks are ignored because the clicked flag is set before the
 * call and is never reset.
 */
package unnamed;

import android.view.View;

import org.evroren.twinme.ui.AcceptInvitationActivity;

/**
 * Transmet une seule fois le clic sur un bouton de l'écran d'invitation.
 */
public final class InvitationAnswerClickListener implements View.OnClickListener {
    public final AcceptInvitationActivity activity;
    /**
     * 0 : accepter, autre : refuser
     */
    public final byte kind;
    /**
     * Déjà cliqué
     */
    public boolean clicked;

    public InvitationAnswerClickListener(AcceptInvitationActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
        clicked = false;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                if (!clicked) {
                    // The flag is set before the activity is called, so a repeated click during
                    // that call is also ignored.
                    clicked = true;
                    activity.onAcceptClick();
                }
                break;

            default:
                if (!clicked) {
                    clicked = true;
                    activity.onDeclineClick();
                }
                break;
        }
    }
}
