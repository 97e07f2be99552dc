package unnamed;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import org.evroren.twinme.ui.authenticator.AuthenticatorRequestActivity;
import org.evroren.twinme.ui.inAppSubscriptionActivity.AcceptInvitationSubscriptionActivity;

/**
 * A delayed step of a screen; the mode picks it. Authenticator request: 0 and 3 close the screen
 * after a warning, 1 puts the focus and the keyboard on the first digit, 2 checks the deadline.
 * Invitation subscription: 2 closes the screen, 4 slides the action sheet in, 3 slides it out and
 * closes the screen. Any other screen, mode 9: the keyboard is hidden before the task closes the
 * screen.
 */
public final class ActivityRunnable implements Runnable {

    public final Activity activity;
    public final byte mode;
    public final ActivityTask task;

    public ActivityRunnable(Activity activity, byte mode) {
        this(activity, null, mode);
    }

    public ActivityRunnable(Activity activity, ActivityTask task, byte mode) {
        this.activity = activity;
        this.task = task;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (activity instanceof AuthenticatorRequestActivity) {
            AuthenticatorRequestActivity requestActivity = (AuthenticatorRequestActivity) activity;
            switch (mode) {
                case 1: {
                    requestActivity.codeDigit1.requestFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) requestActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.showSoftInput(requestActivity.codeDigit1, InputMethodManager.SHOW_IMPLICIT);
                    }
                    break;
                }
                case 2:
                    // Shows the expiry warning once the deadline has passed.
                    requestActivity.isExpired();
                    break;
                default:
                    requestActivity.finish();
                    break;
            }
        } else if (activity instanceof AcceptInvitationSubscriptionActivity) {
            AcceptInvitationSubscriptionActivity subscriptionActivity = (AcceptInvitationSubscriptionActivity) activity;
            if (mode == 2) {
                subscriptionActivity.finish();
            } else if (mode == 4) {
                // The sheet rises from where it lies to rest with its bottom on the overlay's bottom.
                subscriptionActivity.actionViewY = subscriptionActivity.overlayView.getHeight() - subscriptionActivity.actionView.getHeight();
                if (!subscriptionActivity.loaded) {
                    subscriptionActivity.overlayView.setAlpha(1.0f);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(subscriptionActivity.actionView, View.Y, subscriptionActivity.actionView.getY(), subscriptionActivity.actionViewY);
                    animator.setDuration(300L);
                    animator.addListener(new AcceptInvitationAnimatorListener(subscriptionActivity, (byte) 0));
                    animator.start();
                } else {
                    // Slid in already: the sheet stays at rest on the bottom as its content changes its height.
                    subscriptionActivity.actionView.setY(subscriptionActivity.actionViewY);
                }
            } else {
                subscriptionActivity.animateActionView();
            }
        } else if (mode == 9 && activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }
}
