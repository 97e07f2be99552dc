package unnamed;

import android.graphics.Bitmap;

import java.util.UUID;

import org.evroren.twinme.ui.ShowContactActivity;

/**
 * Takes the avatar of a contact's identity to the contact screen, which then refreshes its view.
 * Mode 0 is started when the contact's avatar loaded, mode 1 when it failed.
 */
public final class IdentityAvatarListener implements BitmapLoadListener {
    public final ShowContactActivity activity;
    public final byte mode;

    public IdentityAvatarListener(ShowContactActivity activity, byte mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onBitmapLoaded(final Contact contact, final Bitmap bitmap) {
        activity.defaultBitmap = bitmap;
        activity.updateView();
        activity.updateActionsAlpha();
    }

    /** Without an identity avatar the screen shows the unknown one. */
    @Override
    public void onBitmapFailed(final Contact contact, final Bitmap bitmap) {
        onBitmapLoaded(contact, bitmap != null ? bitmap : activity.application.getUnknownAvatar());
    }

    @Override
    public void onRequestCancelled(final UUID requestId) {
    }

    @Override
    public void onRequestStarted() {
    }
}
