/*
 * Draws a default profile avatar: a filled disc with a circular ring around it, centred in the
 * view and sized to its shorter side. The shapes and paints are built in initShapes, which runs
 * from onSizeChanged, and onDraw paints nothing until that has happened at least once. Ring width
 * and both colours come from Theme.
 */
package org.evroren.twinme.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import unnamed.Theme;

public class DefaultProfileAvatarView extends View {

    private RectF arcRect;
    private RectF innerOvalRect;
    private Paint fillPaint;
    private Paint strokePaint;
    /**
     * Set once the rectangles and paints exist, so a draw before the first layout is skipped
     * instead of drawing from null rectangles.
     */
    private boolean sized = false;

    public DefaultProfileAvatarView(Context context) {

        super(context);
    }

    public DefaultProfileAvatarView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public DefaultProfileAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
    }

    private void initShapes(int w, int h) {

        int minLength = Math.min(w, h);
        // The division is on ints, so an odd side loses its half pixel: a 101 px side gives radius
        // 50.
        float radius = minLength / 2;
        float circleArcWidth = 14.f * Theme.scaleFactor;
        float circleArcStrokeSize = circleArcWidth / 2;
        float cx = w / 2.f;
        float cy = h / 2.f;

        // The stroke is centred on its path, so the oval is inset by half the stroke width to keep
        // the ring inside the view: for a 200 px square at scale factor 1, the width is 14 and the
        // oval spans 7 to 193.
        arcRect = new RectF(cx - radius + circleArcStrokeSize, cy - radius + circleArcStrokeSize, cx + radius - circleArcStrokeSize, cy + radius - circleArcStrokeSize);

        float innerRadius = radius * 0.86690646f;
        innerOvalRect = new RectF(cx - innerRadius, cy - innerRadius, cx + innerRadius, cy + innerRadius);

        // Paints are made only on the first sizing, so the stroke width and colours set here stay
        // fixed on later size changes.
        if (fillPaint == null) {
            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(Theme.avatarFillColor);
        }

        if (strokePaint == null) {
            strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(circleArcWidth);
            strokePaint.setColor(Theme.avatarBorderColor);
        }

        sized = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (sized) {
            canvas.drawOval(innerOvalRect, fillPaint);

            canvas.drawArc(arcRect, 0, 360, false, strokePaint);
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);
        initShapes(w, h);
    }
}
