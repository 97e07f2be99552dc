package unnamed;

import android.animation.Animator;

import androidx.annotation.NonNull;

import org.evroren.twinme.ui.inAppSubscriptionActivity.AcceptInvitationSubscriptionActivity;

/**
 * One listener class serves animations of the subscription activity, and mode picks the end
 * action. Only the end of an animation has an effect: start, cancel and repeat leave the activity
 * untouched.
 */
public final class AcceptInvitationAnimatorListener implements Animator.AnimatorListener {

    public final byte mode;

    @NonNull
    public final AcceptInvitationSubscriptionActivity activity;

    public AcceptInvitationAnimatorListener(@NonNull AcceptInvitationSubscriptionActivity activity, byte mode) {

        this.mode = mode;

        this.activity = activity;
    }

    /**
     * Notifies the start of the animation.
     *
     * @param animation The started animation.
     */
    @Override
    public void onAnimationStart(@NonNull Animator animation) {
        byte mode = this.mode;
    }


    /**
     * Notifies the end of the animation.
     *
     * @param animation The animation which reached its end.
     */
    @Override
    public void onAnimationEnd(@NonNull Animator animation) {
        byte mode = this.mode;
        AcceptInvitationSubscriptionActivity activity = this.activity;
        // Mode 0 only marks the activity as loaded. Any other mode sets animationRunning, makes
        // the overlay fully transparent with alpha 0, and then finishes the activity.
        switch (mode) {
            case 0:
                activity.loaded = true;
                return;
            default:
                activity.animationRunning = true;
                activity.overlayView.setAlpha(0.0F);
                activity.finish();
                return;
        }
    }


    /**
     * Notifies the cancellation of the animation.
     *
     * @param animation The animation which was canceled.
     */
    @Override
    public void onAnimationCancel(@NonNull Animator animation) {
        byte mode = this.mode;
    }


    /**
     * Notifies the repetition of the animation.
     *
     * @param animation The animation which was repeated.
     */
    @Override
    public void onAnimationRepeat(@NonNull Animator animation) {
        byte mode = this.mode;
    }


    //
    // Private Methods
    //

    private void handleStart(@NonNull Animator animation) {
    }

    private void handleEnd(@NonNull Animator animation) {
    }

    private void handleCancel(@NonNull Animator animation) {
    }

    private void handleRepeat(@NonNull Animator animation) {
    }

    private void handleStep(@NonNull Animator animation) {
    }

    private void handleReset(@NonNull Animator animation) {
    }
}
