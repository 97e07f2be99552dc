package unnamed;

import android.graphics.Bitmap;

import org.evroren.twinme.ui.externalCallActivity.ShowExternalCallActivity;

/**
 * Receives an avatar loaded for the external call screen: mode 0 the identity's, any other mode
 * the call receiver's own.
 */
public final class CallAvatarCallback {

    public final ShowExternalCallActivity activity;
    public final byte mode;

    public CallAvatarCallback(ShowExternalCallActivity activity, byte mode) {
        this.activity = activity;
        this.mode = mode;
    }

    public void accept(Bitmap bitmap) {
        if (mode == 0) {
            if (bitmap != null && activity.identityAvatarView != null) {
                activity.identityAvatarView.setImageData(activity, null, new RoundedBitmapTransform(bitmap, 0.5f));
            }
        } else {
            activity.onAvatarLoaded(bitmap);
        }
    }
}
