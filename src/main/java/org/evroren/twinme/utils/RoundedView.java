package org.evroren.twinme.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A disc of one colour that fills the view, with an optional ring around it.
 */
public class RoundedView extends View {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float borderWidth = 0;

    public RoundedView(Context context) {
        super(context);
        initPaints();
    }

    public RoundedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        fillPaint.setStyle(Paint.Style.FILL);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    /**
     * The ring is drawn inside the bounds, so the view keeps its size; a width of 0 removes it.
     */
    public void setBorder(float width, int color) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float centerX = getWidth() / 2.0f;
        float centerY = getHeight() / 2.0f;
        float radius = Math.min(centerX, centerY);
        canvas.drawCircle(centerX, centerY, radius, fillPaint);
        if (borderWidth > 0) {
            canvas.drawCircle(centerX, centerY, radius - borderWidth / 2.0f, borderPaint);
        }
    }
}
