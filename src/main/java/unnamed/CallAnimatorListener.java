/*
 * Listens for the end of one animation and then starts the AnimatorSet it was given, but only
 * while the call animation setting is enabled. The cancel, repeat and start callbacks do nothing.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;

import org.evroren.twinme.ui.CallActivity;

public final class CallAnimatorListener implements Animator.AnimatorListener {
	public final CallActivity activity;
	public final AnimatorSet animatorSet;

	public CallAnimatorListener(CallActivity activity, AnimatorSet animatorSet) {
		this.activity = activity;
		this.animatorSet = animatorSet;
	}

	@Override
	public final void onAnimationCancel(Animator animation) { }

	@Override
	public final void onAnimationEnd(Animator animation)
	{
		// The setting is read on every end event, so turning it off stops further starts from the
		// next end onward.
		if (AppSettings.CALL_ANIMATION.isEnabled()) {
			animatorSet.start();
		}
	}

	@Override
	public final void onAnimationRepeat(Animator animation) { }

	@Override
	public final void onAnimationStart(Animator animation) { }
}
