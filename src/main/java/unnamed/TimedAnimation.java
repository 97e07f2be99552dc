/*
 * Deferred task that applies a progress value to a LayeredAnimationDrawable, with mode choosing
 * the effect. Mode 0 moves the maximum frame, mode 1 moves the minimum frame, and any other value
 * calls setProgress directly.
 */
package unnamed;

public final class TimedAnimation implements Task2 {

    public final LayeredAnimationDrawable owner;
    public final float value;
    public final byte mode;

    public TimedAnimation(LayeredAnimationDrawable owner, float value, byte mode) {
        this.mode = mode;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                var illuminationDrawable = this.owner;
                float progress = this.value;
                AnimationComposition composition = illuminationDrawable.composition;
                // Without a composition there are no start and end frames, so the same task is
                // queued on lazyTasks instead of being applied.
                if (composition == null) {
                    illuminationDrawable.lazyTasks.add((Task2) new TimedAnimation(illuminationDrawable, progress, (byte) 0));
                } else {
                    PropertyTrack animator = illuminationDrawable.animator;
                    // The frame comes from GeometryUtils.lerp over the composition's start and end
                    // frames, and the animator's current minimum frame is kept.
                    float frame = GeometryUtils.lerp(composition.startFrame, composition.endFrame, progress);
                    animator.setMinAndMaxFrames(animator.minFrame, frame);
                }

                return;
            }
            case 1: {
                var illuminationDrawable = this.owner;
                float progress = this.value;

                AnimationComposition composition = illuminationDrawable.composition;

                if (composition == null) {
                    illuminationDrawable.lazyTasks.add((Task2) new TimedAnimation(illuminationDrawable, progress, (byte) 1));
                } else {
                    // The cast truncates toward zero, so a computed frame of 29.7 sets a minimum
                    // of 29.
                    int frame = (int) GeometryUtils.lerp(composition.startFrame, composition.endFrame, progress);
                    illuminationDrawable.setMinFrame(frame);
                }

                return;
            }
            default: {
                var illuminationDrawable = this.owner;
                float progress = this.value;
                illuminationDrawable.setProgress(progress);
                return;
            }
        }
    }
}
