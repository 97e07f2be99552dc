/*
 * Receives a bitmap and shows it in one of two image views of the invitation screen, chosen by the
 * kind byte fixed at construction.
 */
package unnamed;

import android.graphics.Bitmap;

import org.evroren.twinme.ui.AcceptInvitationActivity;

public final class AvatarImageConsumer implements ValueConsumer {

    /**
     * Field kind.
     */
    public final byte kind;

    /**
     * Field activity.
     */
    public final AcceptInvitationActivity activity;

    public AvatarImageConsumer(AcceptInvitationActivity activity, byte b) {

        this.kind = b;

        this.activity = activity;
    }

    @Override
    public void accept(Object value) {

        Bitmap bitmap = (Bitmap) value;
        // Kind 0 fills avatarView and any other kind fills invitationAvatarView; a value that is
        // not a Bitmap fails at the cast above with ClassCastException.
        switch (kind) {
            case 0: {
                int requestCode = AcceptInvitationActivity.REQUEST_CODE;
                activity.avatarView.setImageBitmap(bitmap);
                break;
            }
            default: {
                int requestCode = AcceptInvitationActivity.REQUEST_CODE;
                activity.invitationAvatarView.setImageBitmap(bitmap);
                break;
            }
        }

    }
}
