/*
 * On each animation frame, sets the width of the bar's inner progress view to the animator's
 * current value. Once the animated fraction reaches 1, it posts the bar's end runnable. The mode
 * decides how target is cast, so a target that does not match its mode throws ClassCastException.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import org.evroren.twinme.ui.inAppSubscriptionActivity.CustomProgressBarView;

/**
 * Grows a progress bar's view with its animation and, when the animation ends, runs what the bar does then: mode 0 a CustomProgressBarView, mode 1 a CustomProgressBar.
 */
public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final Object target;
    public final long startTime;
    public final byte mode;

    public ProgressUpdateListener(Object target, long startTime, byte mode) {
        this.target = target;
        this.startTime = startTime;
        this.mode = mode;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        View bar;
        View progressView;
        Runnable onEnd;
        if (this.mode == 0) {
            CustomProgressBarView view = (CustomProgressBarView) this.target;
            bar = view;
            progressView = view.progressView;
            onEnd = view.hideRunnable;
        } else {
            CustomProgressBar view = (CustomProgressBar) this.target;
            bar = view;
            progressView = view.progressView;
            onEnd = view.hideTask;
        }
        if (progressView != null) {
            ViewGroup.LayoutParams layoutParams = progressView.getLayoutParams();
            // The animator must give Integer values, which become the width in pixels: a value of
            // 240 sets the width to 240.
            layoutParams.width = (Integer) animation.getAnimatedValue();
            progressView.setLayoutParams(layoutParams);
        }
        if (animation.getAnimatedFraction() >= 1f) {
            // Removing before posting keeps a single pending copy of the end runnable even when
            // several frames report a fraction of 1.
            bar.removeCallbacks(onEnd);
            bar.post(onEnd);
        }
    }
}
