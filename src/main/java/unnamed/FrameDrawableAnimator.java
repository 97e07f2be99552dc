/*
 * Plays an AnimationDrawable by letting an ObjectAnimator step its current frame index forward or
 * backward, timed by each frame's own duration. A FrameInterpolator receives the per-frame
 * durations in playback order and their sum, which also sets the animator's duration; start,
 * cancel and reverse delegate to that animator.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;

public final class FrameDrawableAnimator extends DataKey {

    public final boolean autoReverse;
    public final ObjectAnimator animator;

    public FrameDrawableAnimator(AnimationDrawable object, boolean reverse, boolean autoReverse) {
        int main = object.getNumberOfFrames();
        int sub = reverse ? main - 1 : 0;
        int sup = reverse ? 0 : main - 1;
        FrameInterpolator interp = new FrameInterpolator();

        int frameCount = object.getNumberOfFrames();
        interp.frameCount = frameCount;
        int[] durations = interp.frameTimes;
        // create the array if it doesn't exist or the previous one is too
        // small
        if (durations == null || durations.length < frameCount) {
            interp.frameTimes = durations = new int[frameCount];
        }
        int totalDuration = 0;
        for (int i = 0; i < frameCount; i++) {
            // When reversed, slot i takes the duration of frame count-1-i, so frame durations 100,
            // 200, 300 become 300, 200, 100 with a total of 600, while the index runs from 2 down
            // to 0.
            int duration = object.getDuration(reverse ? frameCount - i - 1 : i);
            durations[i] = duration;
            totalDuration += duration;
        }
        interp.totalDuration = totalDuration;

        ObjectAnimator animator = ObjectAnimator.ofInt(object, "currentIndex", sub, sup);
        animator.setAutoCancel(true);
        animator.setDuration(interp.totalDuration);
        animator.setInterpolator(interp);

        this.autoReverse = autoReverse;
        this.animator = animator;
    }

    @Override
    public boolean canReverse() {
        // Reports the flag given to the constructor rather than asking the animator.
        return autoReverse;
    }

    @Override
    public void reverse() {
        animator.reverse();
    }

    @Override
    public void start() {
        animator.start();
    }

    @Override
    public void cancel() {
        animator.cancel();
    }
}
