package unnamed;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;

import androidx.core.os.CancellationSignal;
import androidx.fragment.app.DefaultSpecialEffectsController;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.SpecialEffectsController;

/**
 * Animation listener that posts a follow-up task for the view when the animation ends
 * and logs the start and end of the animation.
 */
public final class FragmentAnimationListener implements Animation.AnimationListener {
    public final SpecialEffectsController.Operation operation;
    public final DefaultSpecialEffectsController manager;
    public final View view;
    /** The signal of the operation's animation; the operation's effect completes with it. */
    public final CancellationSignal operationCompletion;

    public FragmentAnimationListener(
            SpecialEffectsController.Operation operation,
            DefaultSpecialEffectsController manager,
            View view,
            CancellationSignal operationCompletion
    ) {
        this.operation = operation;
        this.manager = manager;
        this.view = view;
        this.operationCompletion = operationCompletion;
    }

    // Animation reached the end.
    public void onAnimationEnd(Animation animation) {
        final DefaultSpecialEffectsController outerFm = this.manager;
        // Posted rather than run inline, so it runs only after this callback returns.
        outerFm.getContainer().post(() -> {
            outerFm.getContainer().endViewTransition(view);
            operation.completeSpecialEffect(operationCompletion);
        });

        if (FragmentManager.isLoggingEnabled(2)) {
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
        if (FragmentManager.isLoggingEnabled(2)) {
            Log.v("FragmentManager", "Animation from operation " + this.operation + " has reached onAnimationStart.");
        }
    }
}
