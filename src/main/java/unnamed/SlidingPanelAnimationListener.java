package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Marks a sliding panel as open once its slide-in animation ends.
 */
public final class SlidingPanelAnimationListener extends AnimatorListenerAdapter {

    public final SlidingPanel panel;

    public SlidingPanelAnimationListener(SlidingPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        panel.expanded = true;
    }
}
