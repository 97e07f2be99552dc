package unnamed;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;

/**
 * Animation listener that posts a follow-up task for the view when the animation ends
 * and logs the start and end of the animation.
 */
public final class FragmentAnimationListener implements Animation.AnimationListener {
    public final androidx.fragment.app.v operation;
    public final androidx.fragment.app.f manager;
    public final View view;
    public final androidx.fragment.app.d operationCompletion;

    public FragmentAnimationListener(
            androidx.fragment.app.v operation,
            androidx.fragment.app.f manager,
            View view,
            androidx.fragment.app.d operationCompletion
    ) {
        this.operation = operation;
        this.manager = manager;
        this.view = view;
        this.operationCompletion = operationCompletion;
    }

    // Animation reached the end.
    public void onAnimationEnd(Animation animation) {
        final androidx.fragment.app.f outerFm = this.manager;
        // Posted rather than run inline, so it runs only after this callback returns.
        outerFm.a.post(new DeferredTask2(outerFm, view, this.operationCompletion,(byte) 0x19));

        if (androidx.fragment.app.r.H(2)) {
            Log.v("FragmentManager", "Animation from operation " + this.operation + " has ended.");
        }
    }

    /**
     * Repeats need no handling; only start and end are reported.
     */
    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    // Animation started on the screen.
    public void onAnimationStart(Animation animation) {
        if (androidx.fragment.app.r.H(2)) {
            Log.v("FragmentManager", "Animation from operation " + this.operation + " has reached onAnimationStart.");
        }
    }
}
