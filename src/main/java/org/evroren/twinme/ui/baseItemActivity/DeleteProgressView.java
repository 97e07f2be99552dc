/*
 * A bar that fills its width from the left as progress goes from 0 to 1. It clips a full-size
 * rectangle drawable to the filled fraction. onSizeChanged fits the drawable to the view, and
 * onDraw reads progress on each frame. animateProgress runs a ValueAnimator from a start value to
 * 1, with updates sent through AnimatorUpdateDispatcher. A duration of zero or less skips the
 * animation and calls the completion listener at once.
 */
package org.evroren.twinme.ui.baseItemActivity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.AnimatorUpdateDispatcher;
import unnamed.CompletionCallback;
import unnamed.Theme;

public class DeleteProgressView extends View {
    public static final int DEFAULT_INDEX = 0;

    public final Rect bounds = new Rect();
    public final GradientDrawable backgroundDrawable;
    /**
     * Fraction of the width drawn: 0 draws nothing and 1 draws the full rectangle.
     */
    public float progress = 0.0f;
    public CompletionCallback deleteListener;

    public DeleteProgressView(Context context) {
        super(context);
        this.backgroundDrawable = new GradientDrawable();
        this.backgroundDrawable.mutate();
        this.backgroundDrawable.setColor(Theme.DELETE_COLOR);
        this.backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
    }

    public DeleteProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.backgroundDrawable = new GradientDrawable();
        this.backgroundDrawable.mutate();
        this.backgroundDrawable.setColor(Theme.DELETE_COLOR);
        this.backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
    }

    @Override
    public final void onDraw(@NonNull Canvas canvas) {
        canvas.save();
        final int border = this.bounds.left;
        // Only the part of the background covered by the current progress is drawn.
        canvas.clipRect(border, this.bounds.top, border + this.bounds.width() * progress, this.bounds.bottom);
        this.backgroundDrawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        Rect bounds = this.bounds;
        // getDrawingRect fills the reused rect with the visible area, including scroll offsets,
        // and the drawable is sized to match.
        getDrawingRect(bounds);
        this.backgroundDrawable.setBounds(bounds);
        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }

    public final void animateProgress(float from, int duration) {

        // With no duration, completion is reported at once and progress is left as it was.
        if (duration <= 0) {
            if (deleteListener != null) {
                deleteListener.onComplete();
            }
        } else {
            // Animates from the given start to 1 over the given number of milliseconds.
            ValueAnimator progressAnimator = ValueAnimator.ofFloat(from, 1.0f);
            progressAnimator.setDuration(duration);
            progressAnimator.addUpdateListener(new AnimatorUpdateDispatcher(this, (byte) 3));
            progressAnimator.start();
        }
    }

    /**
     * Takes eight values, two per corner, as GradientDrawable expects.
     */
    public void setCornerRadii(@Nullable float[] radii) {
        this.backgroundDrawable.setCornerRadii(radii);
    }

    public void setOnDeleteProgressListener(@Nullable CompletionCallback listener) {
        this.deleteListener = listener;
    }
}
