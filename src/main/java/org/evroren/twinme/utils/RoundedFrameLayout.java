/*
 * Clips the drawing of its children to a rounded rectangle that covers the whole layout.
 * setCornerRadii and onSizeChanged both rebuild one shared clip path, and dispatchDraw applies it
 * around the children's drawing.
 */
package org.evroren.twinme.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame layout whose children are clipped to a rectangle with rounded corners.
 */
public class RoundedFrameLayout extends FrameLayout {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float[] cornerRadii;

    public RoundedFrameLayout(Context context) {
        super(context);
    }

    public RoundedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Eight values: the x and y radius of the top-left, top-right, bottom-right and bottom-left
     * corners. Null draws square corners.
     */
    public void setCornerRadii(float[] radii) {
        // The radii are copied, so later changes to the caller's array don't change the corners.
        cornerRadii = radii == null ? null : radii.clone();
        // Before the first layout the size is 0 and the path stays empty; onSizeChanged builds it
        // once the size is known.
        updatePath(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePath(w, h);
    }

    private void updatePath(int width, int height) {
        clipPath.reset();
        if (cornerRadii != null && width > 0 && height > 0) {
            bounds.set(0, 0, width, height);
            clipPath.addRoundRect(bounds, cornerRadii, Path.Direction.CW);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The path is empty when no radii are set or the view has no size, so the children draw
        // without a clip.
        if (clipPath.isEmpty()) {
            super.dispatchDraw(canvas);
            return;
        }
        // Saving and restoring keeps the clip from reaching whatever the canvas draws after the
        // children.
        int saved = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
