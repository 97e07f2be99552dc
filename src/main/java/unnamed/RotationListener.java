/*
 * Snaps raw device orientation angles to quarter-turn rotations and, only when the snapped value
 * changes, posts a RotationTask carrying it to the preview's handler.
 */
package unnamed;

import android.view.OrientationEventListener;

public final class RotationListener extends OrientationEventListener {
    public final TexturePreview host;
    public int lastRotation = 0;

    public RotationListener(TexturePreview texturePreview, ActivityContext activityContext) {
        super(activityContext);
        this.host = texturePreview;
    }

    @Override
    public final void onOrientationChanged(int orientation) {
        // Snap the reported angle to the nearest quarter turn.
        int rotation = 0;
        // Angles up to 45 or above 315 stay at 0, as does the -1 reported when orientation is
        // unknown; e.g. 100 gives 90, 200 gives 180 and 300 gives 270.
        if (orientation > 45) {
            if (orientation <= 135) {
                rotation = 90;
            } else if (orientation <= 225) {
                rotation = 180;
            } else if (orientation <= 315) {
                rotation = 270;
            } else {
                rotation = 0;
            }
        }
        // Remembering the last value stops repeated callbacks within one band from posting
        // duplicate tasks.
        if (this.lastRotation != rotation) {
            this.lastRotation = rotation;
            this.host.handler.post(new RotationTask(this, rotation, (byte) 0));
        }
    }
}
