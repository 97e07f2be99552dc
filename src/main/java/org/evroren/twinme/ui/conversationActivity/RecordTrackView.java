/*
 * Draws a white stroked path over the view, 4 dp wide with round joins and caps. resetTrack
 * replaces the path with an empty one and sets startLine to half the stroke width. onSizeChanged
 * keeps trackHeight equal to the view height.
 */
package org.evroren.twinme.ui.conversationActivity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class RecordTrackView extends View {

    public int trackHeight = 0;
    public Paint paint;
    public Path path = new Path();
    public int startLine = 0;

    public RecordTrackView(Context context) {
        super(context);
        initPaint();
    }

    public RecordTrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * Called from both constructors; keeps drawing enabled so onDraw paints the path.
     */
    public final void initPaint() {
        setWillNotDraw(false);

        int strokeWidth = (int) (4 * getContext().getResources().getDisplayMetrics().density);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);
    }

    public final void resetTrack() {
        int strokeWidth = (int) (4 * getContext().getResources().getDisplayMetrics().density);
        // Half the stroke width after truncation: at density 2.75 the stroke is 11 px and
        // startLine is 5.
        startLine = (int) (0.50f * strokeWidth);
        this.path = new Path();
        invalidate();
    }

    public int getStartLine() {
        return startLine;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(this.path, this.paint);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        trackHeight = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
