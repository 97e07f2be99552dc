/*
 * Transition listener that switches layout suppression on a container. onReset turns suppression
 * on, while onStopped, onResumed and onCompleted turn it off.
 */
package unnamed;

import android.view.ViewGroup;

public final class VisibilityTransitionListener extends AbstractStateHandler {
    public final ViewGroup container;
    public boolean cancelled = false;

    public VisibilityTransitionListener(ViewGroup viewGroup) {
        this.container = viewGroup;
    }

    @Override
    public final void onStopped() {
        LayoutSuppression.suppressLayout(this.container, false);
    }

    @Override
    public final void onCompleted(Transition2 transition) {
        if (!this.cancelled) {
            LayoutSuppression.suppressLayout(this.container, false);
        }
        transition.removeListener(this);
    }

    @Override
    public final void onReset() {
        LayoutSuppression.suppressLayout(this.container, true);
    }

    /**
     * Resuming lifts suppression and sets cancelled, so a later onCompleted leaves the container
     * as it is and only detaches this listener.
     */
    @Override
    public final void onResumed(Transition2 transition) {
        LayoutSuppression.suppressLayout(this.container, false);
        this.cancelled = true;
    }
}
