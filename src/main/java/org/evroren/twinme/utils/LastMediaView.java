/*
 * Image view that clips everything it draws to a rounded rectangle covering its current size, with
 * an 11 dp corner radius.
 */
package org.evroren.twinme.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

public class LastMediaView extends AppCompatImageView {

    private int viewWidth = 0;
    private int viewHeight = 0;

    public LastMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        final Path path = new Path();
        final RectF rect = new RectF(0, 0, viewWidth, viewHeight);
        // The radius is converted to pixels with the system display density, so a density of 2.0
        // gives 22 px. The clip is rebuilt on every draw from the size stored by onSizeChanged.
        float radius = 11 * Resources.getSystem().getDisplayMetrics().density;
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.clipPath(path);

        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }
}
