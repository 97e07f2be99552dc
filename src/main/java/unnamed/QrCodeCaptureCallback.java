/*
 * Hands a bitmap to a BaseInvitationActivity; the kind fixed at construction chooses which of two
 * actions accept runs.
 */
package unnamed;

import android.graphics.Bitmap;

import mobi.skred.app.R;

/**
 * Takes the avatar of the card's call receiver: kind 0 saves the card with it and the QR code to
 * the pictures, any other kind shows it on the card.
 */
public final class QrCodeCaptureCallback implements ValueConsumer {
    public final byte kind;
    public final BaseInvitationActivity target;

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                Bitmap bitmap = (Bitmap) obj;
                BaseInvitationActivity invitationCallActivity = this.target;
                // The save message is formatted with the receiver's name, and the card is filled
                // in before captureQrCode reads it.
                String str = String.format(invitationCallActivity.getString(R.string.invitation_call_view_save_message), invitationCallActivity.callReceiver.getName());
                invitationCallActivity.clickToCallView.setContact(invitationCallActivity, invitationCallActivity.callReceiver.getName(), bitmap, invitationCallActivity.qrCode, invitationCallActivity.callReceiver.getId().toString(), str);
                Bitmap captured = invitationCallActivity.captureQrCode();
                // A failed capture shows the failure toast instead of saving.
                if (captured != null) {
                    new SaveImageTask(invitationCallActivity, captured, R.string.capture_view_qrcode_saved).start();
                } else {
                    invitationCallActivity.showToast(invitationCallActivity.getString(R.string.application_operation_failure));
                }
                return;
            default:
                Bitmap bitmap2 = (Bitmap) obj;
                BaseInvitationActivity invitationCallActivity2 = this.target;
                // A null bitmap keeps the current avatar, but the views are still updated.
                if (bitmap2 != null) {
                    invitationCallActivity2.avatar = bitmap2;
                    // The bitmap is kept on the activity and shown rounded in its avatar view.
                    invitationCallActivity2.avatarView.setImageData(invitationCallActivity2, null, new RoundedBitmapTransform(bitmap2, 0.5f));
                }
                invitationCallActivity2.updateViews();
                return;
        }
    }

    public QrCodeCaptureCallback(BaseInvitationActivity invitationCallActivity, byte b) {
        this.kind = b;
        this.target = invitationCallActivity;
    }
}
