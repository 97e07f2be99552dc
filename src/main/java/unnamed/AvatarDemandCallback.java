package unnamed;

import android.graphics.Bitmap;

import org.evroren.twinme.ui.contacts.ShareContactActivity;

/**
 * Gets an avatar that a screen asked for; mode picks the screen: 1 is the share contact preview.
 */
public final class AvatarDemandCallback implements ValueConsumer {
    public final Object target;
    public final byte mode;

    public AvatarDemandCallback(Object target, byte mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public void accept(Object value) {
        if (mode == 1) {
            ShareContactActivity activity = (ShareContactActivity) target;
            // A contact without an avatar keeps the default one.
            Bitmap avatar = value != null ? (Bitmap) value : activity.application.getDefaultAvatar();
            activity.avatarView.setImageBitmap(avatar);
        }
    }
}
