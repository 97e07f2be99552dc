/*
 * Draws a rounded horizontal progress bar: a translucent track plus a fill whose width grows from
 * zero to the view's width. The layout is inflated in the constructor, and the track and fill
 * drawables are built on the first size change, once the height is known. startProgress runs a
 * 5000 ms int animator from 0 to width, whose updates go to a ProgressUpdateListener. stopProgress
 * cancels it and sets the fill to the full width, and resetProgress sets the fill back to zero.
 */
package org.evroren.twinme.ui.inAppSubscriptionActivity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.percentlayout.widget.PercentRelativeLayout;

import mobi.skred.app.R;

import unnamed.TaggedRunnable;
import unnamed.Theme;
import unnamed.ProgressUpdateListener;
import unnamed.ProgressObserver;

public class CustomProgressBarView extends PercentRelativeLayout {

    /**
     * The track colors use alpha 76 of 255, about 30% opacity. The light one has the same RGB as
     * progressColor; the dark one is white.
     */
    public static final int trackColorLight = Color.argb(76, 255, 32, 80);
    public static final int trackColorDark = Color.argb(76, 255, 255, 255);
    public static final int progressColor = Color.argb(255, 255, 32, 80);
    public ProgressObserver observer;

    public CustomProgressBarView(Context context, AttributeSet attrs) {

        super(context, attrs);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null) {

            // getParent() is still null in the constructor, so inflate does not attach the layout;
            // it is added here at MATCH_PARENT size.
            View view = layoutInflater.inflate(R.layout.custom_progress_bar, (ViewGroup) this.getParent());
            view.setLayoutParams(new PercentRelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            this.addView(view);
        }
    }

    public View progressView;
    public ValueAnimator progressAnimator;
    /**
     * stopProgress removes any pending post of this runnable, so it cannot run after the bar is
     * stopped.
     */
    public final Runnable hideRunnable = new TaggedRunnable(this, (byte) 16);

    public final void resetProgress() {

        // progressView is null until the first onSizeChanged, so a reset before layout does
        // nothing.
        if (this.progressView != null) {

            ViewGroup.LayoutParams layoutParams = this.progressView.getLayoutParams();
            layoutParams.width = 0;
            this.progressView.setLayoutParams(layoutParams);
        }
    }

    public final void startProgress() {

        // The start time is given to the update listener along with this view.
        long startTime = System.currentTimeMillis();

        // width is 0 until onSizeChanged runs, so a start before layout animates from 0 to 0.
        progressAnimator = ValueAnimator.ofInt(0, this.width);
        progressAnimator.addUpdateListener(new ProgressUpdateListener(this, startTime, (byte) 0));

        long duration = 5000;
        progressAnimator.setDuration(duration);
        progressAnimator.start();
    }

    public final void stopProgress() {

        // Cancels only a running animator; progressAnimator is null before the first
        // startProgress.
        if (this.progressAnimator != null && this.progressAnimator.isRunning()) {

            this.progressAnimator.cancel();
        }

        this.removeCallbacks(this.hideRunnable);

        if (this.progressView != null) {

            ViewGroup.LayoutParams layoutParams = this.progressView.getLayoutParams();
            layoutParams.width = this.width;
            this.progressView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Last size received in onSizeChanged, in pixels; both are 0 before the first layout.
     */
    public int width = 0;
    public int height = 0;

    @Override
    public final void onDraw(Canvas canvas) {

        super.onDraw(canvas);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {

        width = w;
        height = h;

        // Configure the views after our dimensions are known.
        if (this.progressView == null) {

            View background = findViewById(R.id.custom_progress_bar_background);
            float radius = height * 0.5f;
            float[] radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
            ShapeDrawable backgroundShapeDrawable = new ShapeDrawable(new RoundRectShape(radii, null, null));

            // The track color is picked from the theme mode when the drawable is built.
            if (Theme.isDarkMode(background.getContext(), null)) {
                backgroundShapeDrawable.getPaint().setColor(trackColorDark);

            } else {
                backgroundShapeDrawable.getPaint().setColor(trackColorLight);
            }

            background.setBackground(backgroundShapeDrawable);

            this.progressView = findViewById(R.id.custom_progress_bar_progress);
            // The fill reuses the track's radii, so both have the same shape.
            ShapeDrawable foregroundShapeDrawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
            foregroundShapeDrawable.getPaint().setColor(progressColor);
            this.progressView.setBackground(foregroundShapeDrawable);
        }

        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setObserver(ProgressObserver observer) {

        this.observer = observer;
    }

    public CustomProgressBarView(Context context) {

        this(context, null);
    }

    /** The height of the bar, in design units. */
    public static final int BAR_HEIGHT = 8;
}
