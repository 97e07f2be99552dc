/*
 * Listens to a fade animation on one view and to transition lifecycle events. At animation start,
 * a view with overlapping rendering and no layer is given a hardware layer, and layerChanged
 * records this so the end handler can restore no layer. On a forward end or on cancel, the
 * transition alpha returns to 1.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import mobi.skred.app.R;

public final class FadeTransitionListener extends AnimatorListenerAdapter implements StateListener2 {
    public final View view;
    public boolean layerChanged = false;

    public FadeTransitionListener(View view) {
        this.view = view;
    }

    @Override
    public final void onStopped() {
        View view = this.view;
        // On stop, saves the current transition alpha under a tag, or 0 when the view is not
        // visible; onReset clears that tag.
        view.setTag(R.id.transition_pause_alpha, view.getVisibility() == View.VISIBLE ? ViewBoundsUtil.IMPL.getTransitionAlpha(view) : 0.f);
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // A plain end is handled as a forward, non-reversed end.
        onAnimationEnd(animation, false);
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        ViewBoundsUtil.IMPL.setTransitionAlpha(view, 1.f);
    }

    @Override
    public final void onAnimationEnd(Animator animation, boolean isReverse) {
        View view = this.view;
        if (this.layerChanged) {
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        }
        if (!isReverse) {
            ViewBoundsUtil.IMPL.setTransitionAlpha(view, 1.f);
            ViewBoundsUtil.IMPL.getClass();
        }
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        View view = this.view;
        if (view.hasOverlappingRendering()) {
            if (view.getLayerType() == View.LAYER_TYPE_NONE) {
                this.layerChanged = true;
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        }
    }

    @Override
    public final void onFailed(Transition2 transition) {
    }

    @Override
    public final void onCancelled(Transition2 transition) {
    }

    @Override
    public final void onReset() {
        this.view.setTag(R.id.transition_pause_alpha, null);
    }

    @Override
    public final void onResumed(Transition2 transition) {
    }

    @Override
    public final void onPrepared(Transition2 transition) {
        throw null;
    }

    @Override
    public final void onCompleted(Transition2 transition) {
        throw null;
    }
}
