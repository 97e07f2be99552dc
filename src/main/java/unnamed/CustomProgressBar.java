/*
 * Draws a rounded progress bar from an inflated layout holding a background view and a progress
 * view. The first onSizeChanged records the size and builds pill-shaped drawables for both,
 * picking the background colour by darkMode. resetProgress stops any running animation, removes
 * the pending hide task and stretches the progress view to the full recorded width. Colours are
 * copied from Theme once, when the class loads.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import mobi.skred.app.R;

public final class CustomProgressBar extends RelativeLayout {
    public static final int BACKGROUND_COLOR;
    public static final int DARK_BACKGROUND_COLOR;
    public static final int PROGRESS_COLOR;
    public ValueAnimator animator;
    public final TaggedRunnable hideTask;
    /**
     * Height here and width below are the last size passed to onSizeChanged; both stay 0 until the
     * view is first sized.
     */
    public int height;
    /**
     * Read only when updateDrawables runs, so it must be set before the first size change to take
     * effect.
     */
    public boolean darkMode;
    public PageObserver observer;
    public View progressView;
    public int width;

    public CustomProgressBar(Context context) {
        super(context, null);
        this.hideTask = new TaggedRunnable(this, (byte) 15);
        this.width = 0;
        this.height = 0;
        this.darkMode = false;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService("layout_inflater");
        if (layoutInflater != null) {
            // getParent() is still null in the constructor, so inflate returns the unattached
            // layout, which is then added with match-parent params.
            View view = layoutInflater.inflate(R.layout.custom_progress_bar, (ViewGroup) this.getParent());
            view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            this.addView(view);
        }
    }

    /**
     * Every corner radius is half the height, which turns each rectangle into a pill: at a height
     * of 24 px all eight values, x and y for four corners, are 12. New drawables are created on
     * each call.
     */
    public final void updateDrawables() {
        View backgroundView = this.findViewById(R.id.custom_progress_bar_background);
        float halfHeight = (float) this.height * 0.5f;
        float[] radii = new float[]{halfHeight, halfHeight, halfHeight, halfHeight, halfHeight, halfHeight, halfHeight, halfHeight};
        ShapeDrawable backgroundDrawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
        if (this.darkMode) {
            backgroundDrawable.getPaint().setColor(DARK_BACKGROUND_COLOR);
        } else {
            backgroundDrawable.getPaint().setColor(BACKGROUND_COLOR);
        }
        backgroundView.setBackground(backgroundDrawable);
        // Caching the progress view here is what later makes onSizeChanged skip rebuilding.
        this.progressView = this.findViewById(R.id.custom_progress_bar_progress);
        ShapeDrawable progressDrawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
        progressDrawable.getPaint().setColor(PROGRESS_COLOR);
        this.progressView.setBackground(progressDrawable);
    }

    public final void resetProgress() {
        if (this.animator != null && this.animator.isRunning()) {
            this.animator.cancel();
        }
        this.removeCallbacks(this.hideTask);
        // Before the first size change progressView is null, so only the animation and hide task
        // are cleared.
        if (this.progressView != null) {
            ViewGroup.LayoutParams progressParams = this.progressView.getLayoutParams();
            progressParams.width = this.width;
            this.progressView.setLayoutParams(progressParams);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        this.width = width;
        this.height = height;
        // Drawables are built only on the first size change; later resizes keep the radii computed
        // from the first height.
        if (this.progressView == null) {
            this.updateDrawables();
        }
        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }

    public void setDarkMode(boolean toTrue) {
        this.darkMode = toTrue;
    }

    public void setObserver(PageObserver observer) {
        this.observer = observer;
    }

    static {
        BACKGROUND_COLOR = Theme.PROGRESS_BACKGROUND_COLOR;
        DARK_BACKGROUND_COLOR = Theme.PROGRESS_DARK_BACKGROUND_COLOR;
        PROGRESS_COLOR = Theme.PROGRESS_COLOR;
    }
}
