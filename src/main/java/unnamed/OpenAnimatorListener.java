/*
 * Sets the invitation screen's animationEnded flag when an animation finishes; the kind is stored
 * but onAnimationEnd does not read it, so every kind sets the same flag.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import org.evroren.twinme.ui.AcceptInvitationActivity;

/**
 * Marks the invitation's panel as open once its slide-up animation ends (kind 0).
 */
public final class OpenAnimatorListener extends AnimatorListenerAdapter {

    public final AcceptInvitationActivity activity;
    public final byte kind;

    public OpenAnimatorListener(AcceptInvitationActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // The platform also calls onAnimationEnd after a cancel, so a cancelled slide sets the
        // flag too.
        activity.animationEnded = true;
    }
}
