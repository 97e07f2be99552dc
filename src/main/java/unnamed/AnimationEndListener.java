/*
 * Finishes a scroll bar's show/hide animation: after an uncancelled end, a fully hidden bar
 * (animated value 0) gets animation state 0 and state 0, and any other value marks it shown (state
 * 2) and redraws the host view.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class AnimationEndListener extends AnimatorListenerAdapter {

    public final ScrollBarView scrollBar;

    public boolean cancelled = false;

    public AnimationEndListener(ScrollBarView scrollBarView) {
        super();
        this.scrollBar = scrollBarView;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        this.cancelled = true;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // A cancel sets this flag, so the end callback that follows is skipped once; the flag is
        // reset for the next run.
        if (this.cancelled) {
            this.cancelled = false;
            return;
        }

        ScrollBarView scrollBarView = this.scrollBar;
        if (((Float) scrollBarView.showHideAnimator.getAnimatedValue()).floatValue() == 0.0f) {
            scrollBarView.animationState = 0;
            scrollBarView.setState(0);
            return;
        }
        scrollBarView.animationState = 2;
        scrollBarView.hostView.invalidate();
    }
}
