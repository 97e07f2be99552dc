/*
 * Reacts to the end of a ConfirmDeleteAccountActivity animation, with the mode byte choosing the
 * case. Mode 0 marks the appear animation as done. Any other value marks the disappear animation
 * as done and closes the activity with a result that says whether deletion was confirmed. The
 * listener writes straight into the activity's public fields, so the two classes share those
 * flags. Start, repeat and cancel events do nothing here.
 */
package unnamed;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;

import org.evroren.twinme.ui.accountActivity.ConfirmDeleteAccountActivity;

public final class DeleteAccountAnimatorListener implements Animator.AnimatorListener {
    /**
     * 0 selects the appear handling. Every other value, not only 1, selects the disappear
     * handling.
     */
    public final byte mode;
    public final ConfirmDeleteAccountActivity activity;

    public DeleteAccountAnimatorListener(ConfirmDeleteAccountActivity deleteAccountConfirmActivity, byte b) {
        this.mode = b;
        this.activity = deleteAccountConfirmActivity;
    }

    /**
     * Nothing happens on cancel. Any finishing of the activity happens only in onAnimationEnd.
     */
    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        byte b = this.mode;
        ConfirmDeleteAccountActivity deleteAccountConfirmActivity = this.activity;
        switch (b) {
            case 0:
                // Only sets the flag. The activity stays open.
                deleteAccountConfirmActivity.appearAnimationDone = true;
                return;
            default:
                // Hides the overlay, then finishes with RESULT_OK when confirmed and
                // RESULT_CANCELED otherwise. The empty Intent carries no extras.
                deleteAccountConfirmActivity.disappearAnimationDone = true;
                deleteAccountConfirmActivity.overlayView.setAlpha(0.0f);
                Intent intent = new Intent();
                if (!deleteAccountConfirmActivity.confirmed) {
                    deleteAccountConfirmActivity.setResult(Activity.RESULT_CANCELED, intent);
                } else {
                    deleteAccountConfirmActivity.setResult(Activity.RESULT_OK, intent);
                }
                // finish is called after setResult so that the caller receives the result code
                // chosen above.
                deleteAccountConfirmActivity.finish();
                return;
        }
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
    }

    private final void onAnimStart(Animator animator) {
    }

    private final void onAnimEnd(Animator animator) {
    }

    private final void onAnimCancel(Animator animator) {
    }

    private final void onAnimRepeat(Animator animator) {
    }

    private final void onAnimEndTick(Animator animator) {
    }

    private final void onAnimStartTick(Animator animator) {
    }
}
