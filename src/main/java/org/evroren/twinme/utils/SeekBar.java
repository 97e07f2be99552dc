package org.evroren.twinme.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import unnamed.Theme;

/**
 * Zoom Bar Seek
 */
public class SeekBar extends View {

    //
    // Private Fields
    //

    /**
     * Bounds of the circle showing the current zoom position
     */
    private RectF mRect;

    /**
     * Current Zoom level, default = 0%
     */
    private float zoomValue = 0;

    /**
     * Paint for the vertical line of the bar
     */
    private Paint linePaint;

    /**
     * Paint for the circle outline
     */
    private Paint circlePaint;

    /**
     * Set from the last measure pass. Both bar sizes are 0 until then.
     */
    private int barHeight = 0;

    private int barWidth = 0;

    private int barColor;

    //
    // Constructors
    //

    public SeekBar(Context context, AttributeSet attrs) {

        super(context, attrs);

        barColor = Color.WHITE;
        linePaint = new Paint();
        linePaint.setColor(barColor);
        circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(barColor);
        mRect = new RectF();

    }

    //
    // Private Methods
    //

    /**
     * Calculate the bounds of the circle based on the width and
     * height of the view and the zoom value
     */
    private void updateBounds() {

        // Capped at the bar width so the circle never overflows a narrow bar.
        float mDefaultRadius = 51 * Theme.density;
        float diameter = 0;
        if (mDefaultRadius < barWidth) {
            diameter = mDefaultRadius;
        } else {
            diameter = barWidth;
        }
        float strokeWidth = 4 * Theme.density;
        linePaint.setStrokeWidth(strokeWidth);
        circlePaint.setStrokeWidth(strokeWidth);

        // Zoom is a percentage. 100 puts the circle at the top and 0 at the bottom. Example:
        // barHeight 500, diameter 100 and zoom 25 give top = 400 × 0.75 = 300.
        float top = (barHeight - diameter) * ((100 - zoomValue) / 100);
        // The rectangle is inset by half the stroke on each side, so the outline stays within the
        // diameter-sized box.
        float left = (barWidth - diameter + strokeWidth) / 2;
        float bottom = top + diameter - strokeWidth / 2;
        float right = left + diameter - strokeWidth;
        mRect = new RectF(left, top + strokeWidth / 2, right, bottom);
    }

    //
    // Public Methods
    //

    /**
     * Recompute the bounds and redraw
     */
    public void refresh() {

        updateBounds();
        invalidate();
    }

    public void setBarColor(int barColor) {

        this.barColor = barColor;
        linePaint.setColor(barColor);
        circlePaint.setColor(this.barColor);
        invalidate();
    }

    public int getMHeight() {

        return barHeight;
    }

    public void setZoomValue(float zoomValue) {

        // Does not redraw by itself. Call refresh() to move the circle.
        this.zoomValue = zoomValue;
    }

    public float getZoomValue() {

        return zoomValue;
    }

    /**
     * Fill the bar
     */
    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // Two line segments leave a gap where the circle sits.
        canvas.drawLine(barWidth / (float) 2, 0, barWidth / (float) 2, mRect.top, linePaint);
        canvas.drawLine(barWidth / (float) 2, mRect.bottom, barWidth / (float) 2, barHeight, linePaint);
        canvas.drawOval(mRect, circlePaint);
    }

    /**
     * Measure the view to exactly the default size for the given specs
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // With an unspecified spec this yields Integer.MAX_VALUE. Otherwise it yields the size
        // offered by the parent.
        barWidth = getDefaultSize(Integer.MAX_VALUE, widthMeasureSpec);
        barHeight = getDefaultSize(Integer.MAX_VALUE, heightMeasureSpec);

        setMeasuredDimension(MeasureSpec.makeMeasureSpec(barWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY));
        // The circle bounds depend on the measured size, so they are recomputed on every measure.
        refresh();
    }
}
