package unnamed;

import android.view.View;

public abstract class FrameVelocityHelper {

    /**
     * Best effort only: when the method cannot be linked, the velocity is simply not set.
     */
    public static void setVelocitySafely(View view, float velocity) {
        try {
            view.setFrameContentVelocity(velocity);
        } catch (LinkageError ignored) {
            // The method is missing on platform versions that predate it.
        }
    }
}
