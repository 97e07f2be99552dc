package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;

import org.evroren.twinme.utils.AvatarView;

/**
 * Shows, on the screen's thread, the avatar loaded for the subject of a conversation; a screen
 * that is finishing is left as it is.
 */
public final class UiUpdateRunnable implements Runnable {
    public final Activity activity;
    public final Object subject;
    public final AvatarView avatarView;
    public final Bitmap avatar;
    public final byte kind;

    public UiUpdateRunnable(Activity activity, Object subject, AvatarView avatarView, Bitmap avatar, byte kind) {
        this.activity = activity;
        this.subject = subject;
        this.avatarView = avatarView;
        this.avatar = avatar;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            avatarView.setImageBitmap(avatar);
        }
    }
}
