/*
 * Draws a round timer gauge made of a dashed circle, a dashed line from the centre to the top, a
 * solid clockwise arc from the top covering the progress fraction, and a dashed line from the
 * centre to the arc's end. onSizeChanged records the size and the bounding rectangle that onDraw
 * reads. setProgress stores the fraction and requests a redraw, and setColor changes the shared
 * paint for later draws.
 */
package org.evroren.twinme.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class EphemeralView extends View {

    public final Paint paint;
    public int width = 0;
    public int height = 0;
    /**
     * The fraction of a full turn that the arc sweeps; 1.0 draws the whole circle and 0.5 draws
     * half.
     */
    public float progress = 1.0f;
    /**
     * Stays null until the first onSizeChanged call, and onDraw uses it for the arc.
     */
    public RectF arcRect;

    public final void setProgress(float progress) {

        this.progress = progress;
        invalidate();
    }

    public EphemeralView(Context context) {
        super(context);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public EphemeralView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    public final void onDraw(Canvas canvas) {

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setStrokeJoin(Paint.Join.ROUND);

        // 0.5*h*2π is the circumference of a circle with radius h/2, and dividing by 8 gives eight
        // dash cycles around it. For example, h = 80 gives about 31.4 per cycle, split into a 23.6
        // dash and a 7.9 gap.
        float cycle = (float)(0.5d * height * 2.0d * Math.PI / 8.0d);
        paint.setPathEffect(new DashPathEffect(new float[]{cycle * 0.75f, cycle * 0.25f}, 0.0f));
        // The circle is centred on the width, but its radius comes from the height alone.
        canvas.drawCircle((float)(0.5d * width), (float)(0.5d * height), (float)(0.5d * height), paint);

        // The dash is the radius minus 4, followed by a 4 px gap, so a centre-to-rim line is solid
        // except for its last 4 px. For example, h = 80 gives a 36 dash and a 4 gap.
        paint.setPathEffect(new DashPathEffect(new float[]{(float)(0.5d * height) - 4, 4}, 0.0f));
        canvas.drawLine((float)(0.5d * width), (float)(0.5d * height), (float)(0.5d * width), 0, paint);

        final float end = 360.0f;
        float arc = this.progress * end;
        paint.setPathEffect(null);
        // In Android's clockwise angles measured from three o'clock, 270 degrees is the top, so
        // the arc grows clockwise from twelve o'clock.
        canvas.drawArc(this.arcRect,  270, arc, false, paint);

        // Converts the sweep to radians and adds 3π/2 to match the 270 degree start. For example,
        // progress 0.25 gives 2π, so cos is 1 and sin is 0, and the end point lands at (width,
        // height/2).
        double arcEnd = (float) (arc * Math.PI / 180.0f) + (float) (3 * Math.PI / 2.0f);
        // The x and y offsets use half the width and half the height, so the end point follows the
        // oval of arcRect.
        float endX = (float) (0.5d * width + 0.5d * width * Math.cos(arcEnd));
        float endY = (float) (0.5d * height + 0.5d * height * Math.sin(arcEnd));

        paint.setPathEffect(new DashPathEffect(new float[]{(float)(0.5d * height) - 4, 4}, 0.0f));
        canvas.drawLine((float)(0.5d * width), (float)(0.5d * height), endX, endY, paint);

        super.onDraw(canvas);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {

        this.width = w;
        this.height = h;
        this.arcRect = new RectF(0,0,width,height);

        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setColor(int color) {

        this.paint.setColor(color);
    }
}
