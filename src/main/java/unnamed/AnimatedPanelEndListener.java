/*
 * Reacts to the end of a panel animation on AnimatedPanelActivity. The mode value picks the
 * outcome, and every other animator event is ignored.
 */
package unnamed;

import android.animation.Animator;

public final class AnimatedPanelEndListener implements Animator.AnimatorListener {
    /**
     * Zero marks the panel as shown. Any other value closes the activity once the animation ends.
     */
    public final byte mode;
    public final AnimatedPanelActivity activity;

    public AnimatedPanelEndListener(AnimatedPanelActivity activity, byte mode) {

        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(Animator animation) {

    }

    private void ignoreStart(Animator animation) {

    }

    private void ignoreEnd(Animator animation) {

    }

    private void ignoreCancel(Animator animation) {

    }

    private void ignoreRepeat(Animator animation) {

    }

    private void ignorePause(Animator animation) {

    }

    private void ignoreResume(Animator animation) {

    }

    @Override
    public final void onAnimationEnd(Animator animation) {

        AnimatedPanelActivity activity = this.activity;
        // Only the end event acts. The start, cancel and repeat callbacks leave the activity
        // untouched.
        switch (mode) {
            case 0:
                activity.shown = true;
                break;

            // For any non-zero mode, set animating, make the overlay fully transparent, then
            // finish the activity.
            default:
                activity.animating = true;
                activity.overlayView.setAlpha(0.0f);
                activity.finish();
                break;
        }
    }

    @Override
    public final void onAnimationCancel(Animator animation) {

    }

    @Override
    public final void onAnimationRepeat(Animator animation) {

    }
}
