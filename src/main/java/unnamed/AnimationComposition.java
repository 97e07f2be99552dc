package unnamed;

import android.util.Log;

import java.util.HashSet;

/**
 * A vector animation as its file describes it: the first and last frame, the frame rate, and the
 * warnings about features that the player leaves out.
 */
public final class AnimationComposition {

    private static final String TAG = "AnimationComposition";

    public float startFrame;
    public float endFrame;
    public float frameRate;
    public final HashSet<String> warnings = new HashSet<>();

    /**
     * Each warning is logged once.
     */
    public void addWarning(String warning) {
        if (warnings.add(warning)) {
            Log.w(TAG, warning);
        }
    }

    /**
     * The duration in milliseconds; 0 while the frame rate is unknown.
     */
    public float getDuration() {
        if (frameRate <= 0) {
            return 0;
        }
        return (endFrame - startFrame) / frameRate * 1000.0f;
    }
}
