package unnamed;

import android.graphics.Bitmap;

import mobi.skred.app.R;

/**
 * kind 0 handles the generated QR code bitmap. Any other kind handles the receiver avatar.
 */
public final class QrCodeCaptureCallback implements ValueConsumer {
    public final byte kind;
    public final InvitationCallActivity target;

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                Bitmap bitmap = (Bitmap) obj;
                InvitationCallActivity invitationCallActivity = this.target;
                String str = String.format(invitationCallActivity.getString(R.string.invitation_call_view_save_message), invitationCallActivity.callReceiver.getName());
                // setup must come before captureQrCode so that the capture shows the new code, the
                // name and the message.
                invitationCallActivity.qrCodeView.setup(invitationCallActivity, invitationCallActivity.callReceiver.getName(), bitmap, invitationCallActivity.qrCode, invitationCallActivity.callReceiver.getId().toString(), str);
                Bitmap captured = invitationCallActivity.captureQrCode();
                if (captured != null) {
                    new SaveImageTask(invitationCallActivity, captured, R.string.capture_view_qrcode_saved).start();
                } else {
                    invitationCallActivity.toast(invitationCallActivity.getString(R.string.application_operation_failure));
                }
                return;
            default:
                Bitmap bitmap2 = (Bitmap) obj;
                InvitationCallActivity invitationCallActivity2 = this.target;
                // A null avatar keeps the previous image. updateViews runs in both cases.
                if (bitmap2 != null) {
                    invitationCallActivity2.avatar = bitmap2;
                    invitationCallActivity2.avatarView.setImage(invitationCallActivity2, null, new RoundedBitmapTransform(bitmap2, 0.5f));
                }
                invitationCallActivity2.updateViews();
                return;
        }
    }

    public QrCodeCaptureCallback(InvitationCallActivity invitationCallActivity, byte b) {
        this.kind = b;
        this.target = invitationCallActivity;
    }
}
