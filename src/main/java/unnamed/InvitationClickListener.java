/*
 * Handles taps for two screens. On the group-invitation screen it accepts for mode 0 and declines
 * for any other mode. On an invitation card it runs one of the card actions chosen by mode. The
 * constructor used decides the screen, since only the second one sets invitationActivity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import mobi.skred.app.R;

import org.evroren.twinme.ui.groups.AcceptGroupInvitationActivity;

public final class InvitationClickListener implements View.OnClickListener {
    public final AcceptGroupInvitationActivity activity;
    public final byte mode;
    /**
     * Set on the first accept or decline tap and never cleared, so later taps on the same listener
     * do nothing.
     */
    public boolean started = false;

    public InvitationClickListener(AcceptGroupInvitationActivity activity, byte mode) {
        this.mode = mode;
        this.activity = activity;
        this.invitationActivity = null;
    }

    /**
     * The actions of an invitation card: 0 zooms the QR code, 1 copies the link, 2 resets it,
     * 3 saves the QR code, 4 shares the link.
     */
    public InvitationClickListener(BaseInvitationActivity invitationActivity, byte mode) {
        this.mode = mode;
        this.activity = null;
        this.invitationActivity = invitationActivity;
    }

    @Override
    public final void onClick(View view) {
        // Card listeners take this branch, so the started guard applies only to accept and
        // decline.
        if (invitationActivity != null) {
            onCardClick(invitationActivity);
            return;
        }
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

    public final BaseInvitationActivity invitationActivity;

    private void onCardClick(BaseInvitationActivity a) {
        switch (this.mode) {
            case 0: {
                // A tap toggles the QR code between its size and a zoom that fills the card.
                float scale = a.qrCodeView.getScaleX() > 1.0f ? 1.0f : 1.5f;
                // animate() starts from the current scale, so a tap during a zoom-in reads a scale
                // above 1 and shrinks the code back.
                a.qrCodeView.animate().scaleX(scale).scaleY(scale).start();
                return;
            }
            case 1:
                ClipboardHelper.copyText(a, a.twincodeView.getText().toString());
                Toast.makeText(a, R.string.conversation_view_menu_item_view_copy_message, Toast.LENGTH_SHORT).show();
                return;
            case 2: {
                // The link is reset as the call receiver's own reset does: it gets a new twincode.
                CallReceiver callReceiver = a.callReceiver;
                // Without a call receiver the tap does nothing; otherwise the update job is handed
                // to the context's executor instead of running inside the click handler.
                if (callReceiver != null) {
                    TwinmeContext twinmeContext = a.services;
                    twinmeContext.executor.execute(new ItemTask(new ConversationUpdateJob(twinmeContext, 0L, callReceiver, null), (byte) 13));
                }
                return;
            }
            case 3:
                a.saveCard();
                return;
            // Mode 4 and any other unlisted mode share the link as plain text through the system
            // chooser, which is given no title.
            default: {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, a.twincodeView.getText().toString());
                a.startActivity(Intent.createChooser(intent, null));
            }
        }
    }
}
