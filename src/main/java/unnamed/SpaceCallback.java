package unnamed;

import android.graphics.Bitmap;

import org.evroren.twinme.ui.mainActivity.MainActivity;

/**
 * The profile of a space shown by the main screen was fetched: the space takes it, then the
 * profile's avatar is loaded and the space's row is shown with both images.
 */
public final class SpaceCallback implements RequestResultCallback {
    public final MainActivity activity;
    public final Space space;
    public final Bitmap spaceAvatar;
    public final byte kind;

    public SpaceCallback(MainActivity activity, Space space, Bitmap spaceAvatar, byte kind) {
        this.activity = activity;
        this.space = space;
        this.spaceAvatar = spaceAvatar;
        this.kind = kind;
    }

    @Override
    public void onResult(ErrorCode errorCode, Object result) {
        // Without the profile the row keeps what it shows.
        if (errorCode != ErrorCode.SUCCESS || !(result instanceof ImageData)) {
            return;
        }
        ImageData profile = (ImageData) result;
        space.setProfile(profile);
        activity.spaceLoader.loadInto(profile, new CallbackHolder(activity, space, spaceAvatar, profile, (byte) 15));
    }
}
