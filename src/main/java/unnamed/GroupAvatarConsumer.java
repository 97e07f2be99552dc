/*
 * Receives a loaded bitmap and shows it in one of two avatar views of the group-invitation screen,
 * chosen by the type byte given at construction.
 */
package unnamed;

import android.graphics.Bitmap;

import org.evroren.twinme.ui.groups.AcceptGroupInvitationActivity;

public final class GroupAvatarConsumer implements ValueConsumer {
    public final byte type;
    public final AcceptGroupInvitationActivity activity;

    public GroupAvatarConsumer(AcceptGroupInvitationActivity activity, byte type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void accept(Object o) {
        // Type 0 targets avatarView and every other value targets contactAvatarView; a value that
        // is not a Bitmap fails the cast with ClassCastException.
        switch (type) {
            case 0:
            {
                final Bitmap bitmap = (Bitmap) o;
                final int i = AcceptGroupInvitationActivity.AVATAR_SIZE;
                this.activity.avatarView.setImageBitmap(bitmap);
                break;
            }
            default:
            {
                final Bitmap bitmap = (Bitmap) o;
                final int i = AcceptGroupInvitationActivity.AVATAR_SIZE;
                this.activity.contactAvatarView.setImageBitmap(bitmap);
                break;
            }
        }
    }
}
