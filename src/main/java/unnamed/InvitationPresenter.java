package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

import org.evroren.twinme.ui.inAppSubscriptionActivity.AcceptInvitationSubscriptionActivity;

/**
 * Reads the subscription invitation of a link for its screen: the invitation, the twincode of the
 * one who sent it, and the current space whose identity accepts it. Accepting (work 0x100, done
 * bit 0x200) asks for a subscription, which only a verified purchase gives: it is refused.
 */
public final class InvitationPresenter extends BaseService {
    public AcceptInvitationSubscriptionActivity activity;
    public String invitationId;
    public String invitationCode;
    public String identityId;
    public int currentWork;
    public int state;

    public InvitationPresenter(AcceptInvitationSubscriptionActivity activity, TwinmeContext twinmeContext, Uri url, Object observer) {
        super("InvitationPresenter", activity, twinmeContext, observer);
        this.activity = activity;
        twinmeContext.evroren.twincodeService.parseUri(url, (errorCode, result) -> {
            BarcodeResult invitation = (BarcodeResult) result;
            if (errorCode != ErrorCode.SUCCESS || invitation == null || invitation.twincodeId == null) {
                runOnUiThread(() -> this.activity.onIncorrectContactInformation());
                return;
            }
            runOnUiThread(() -> this.activity.invitationInfo = invitation);
            twinmeContext.loadTwincode(invitation.twincodeId, (twincodeError, twincode) -> {
                if (twincodeError == ErrorCode.SUCCESS && twincode != null) {
                    runOnUiThread(() -> this.activity.onInvitationLoaded((Connection2) twincode, (Bitmap) null));
                } else {
                    runOnUiThread(() -> this.activity.onIncorrectContactInformation());
                }
            });
        });
        twinmeContext.getCurrentSpace((errorCode, space) -> runOnUiThread(() -> {
            if (space != null) {
                this.activity.onImageReady((Space) space, null);
            } else {
                this.activity.onStopped();
            }
        }));
    }

    public void prepareOperations() {
        this.running = true;
    }

    /**
     * Starts the asked works not started yet; the screen hears how the acceptance ended.
     */
    public void runOperations() {
        if ((this.currentWork & 0x100) != 0 && (this.state & 0x100) == 0) {
            this.state |= 0x100 | 0x200;
            post(new DispatchRunnable6(this, ErrorCode.NOT_AUTHORIZED_OPERATION, (byte) 23));
        }
        this.running = false;
    }
}
