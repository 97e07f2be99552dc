package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Listener for the slide of a SlidingActionPanel. Mode 0 marks the end of opening; every other
 * mode marks the end of closing, after which the observer hears that the menu closed.
 */
public final class PanelAnimationListener extends AnimatorListenerAdapter {

    public final SlidingActionPanel panel;
    public final byte mode;

    public PanelAnimationListener(SlidingActionPanel panel, byte mode) {
        this.panel = panel;
        this.mode = mode;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        switch (mode) {
            case 0:
                panel.openDone = true;
                return;
            default:
                panel.overlayView.setAlpha(0f);
                ObserverContract observer = panel.getObserver();
                if (observer != null) {
                    observer.onMenuClosed();
                }
        }
    }
}
