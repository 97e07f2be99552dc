package unnamed;

import android.view.View;

import org.evroren.twinme.ui.groups.AcceptGroupInvitationActivity;

public final class InvitationClickListener implements View.OnClickListener {
    public final AcceptGroupInvitationActivity activity;
    public final byte mode;
    public boolean started = false;

    public InvitationClickListener(AcceptGroupInvitationActivity acceptGroupInvitationActivity, byte b) {
        this.mode = b;
        this.activity = acceptGroupInvitationActivity;
    }

    @Override
    public final void onClick(View view) {
        // started is set before the first call, so repeated clicks run the accept handler (mode 0)
        // or the decline handler (other modes) at most once per listener.
        switch (this.mode) {
            case 0:
                if (!this.started) {
                    this.started = true;
                    this.activity.onAcceptClick();
                    return;
                }
                return;
            default:
                if (!this.started) {
                    this.started = true;
                    this.activity.onDeclineClick();
                    return;
                }
                return;
        }
    }
}
