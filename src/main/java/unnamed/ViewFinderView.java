/*
 * Draws the scanner overlay on top of the camera preview: while the frame rectangle is set, it
 * dims the four bands around the frame, strokes an L-shaped mark at each corner and plots the
 * decoder's result points after mapping them through the matrix. Other code fills frameRect,
 * matrix and resultPoints; the point list is read under a lock on this view, so writers must hold
 * the same lock.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Scanner overlay: darkens the camera preview outside the frame, marks the frame's corners and
 * shows the points the decoder found, which the matrix maps from the picture to the view.
 */
public final class ViewFinderView extends View {

    private static final int OVERLAY_COLOR = Color.argb(0x99, 0x00, 0x00, 0x00);

    public final Matrix matrix = new Matrix();
    public final Rect frameRect = new Rect();
    public final List<PointBase> resultPoints = new ArrayList<>();
    public BaseScannerActivity activity;
    public int viewWidth;
    public int viewHeight;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Scratch pair reused for each point so drawing allocates nothing.
     */
    private final float[] point = new float[2];

    public ViewFinderView(Context context) {
        super(context);
    }

    public ViewFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Until a frame is set (empty rect) nothing is drawn, not even the dimming.
        if (frameRect.isEmpty()) {
            return;
        }
        int width = getWidth();
        int height = getHeight();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(OVERLAY_COLOR);
        // Top and bottom bands span the full width; side bands fill only the frame's height, so
        // the four never overlap.
        canvas.drawRect(0, 0, width, frameRect.top, paint);
        canvas.drawRect(0, frameRect.top, frameRect.left, frameRect.bottom, paint);
        canvas.drawRect(frameRect.right, frameRect.top, width, frameRect.bottom, paint);
        canvas.drawRect(0, frameRect.bottom, width, height, paint);

        // Corner marks: their length and thickness are fractions of the view's width.
        float length = BaseScannerActivity.cornerLength * width;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(BaseScannerActivity.cornerScale * width);
        paint.setColor(Color.WHITE);
        path.reset();
        // Each corner is one open path of two strokes meeting at the frame's corner, e.g. top-left
        // starts length below the corner, goes up to it, then right by length.
        path.moveTo(frameRect.left, frameRect.top + length);
        path.lineTo(frameRect.left, frameRect.top);
        path.lineTo(frameRect.left + length, frameRect.top);
        path.moveTo(frameRect.right - length, frameRect.top);
        path.lineTo(frameRect.right, frameRect.top);
        path.lineTo(frameRect.right, frameRect.top + length);
        path.moveTo(frameRect.right, frameRect.bottom - length);
        path.lineTo(frameRect.right, frameRect.bottom);
        path.lineTo(frameRect.right - length, frameRect.bottom);
        path.moveTo(frameRect.left + length, frameRect.bottom);
        path.lineTo(frameRect.left, frameRect.bottom);
        path.lineTo(frameRect.left, frameRect.bottom - length);
        if (drawCorner) {
            canvas.drawPath(path, paint);
        }

        // The collector adds points from the decoding thread.
        paint.setStyle(Paint.Style.FILL);
        synchronized (this) {
            for (PointBase resultPoint : resultPoints) {
                point[0] = resultPoint.x;
                point[1] = resultPoint.y;
                // Converts picture coordinates to view coordinates in place.
                matrix.mapPoints(point);
                canvas.drawCircle(point[0], point[1], BaseScannerActivity.textColor, paint);
            }
        }
    }

    /** Whether the frame's corners are marked; a screen that frames the code itself turns it off. */
    public boolean drawCorner = true;

    public void setDrawCorner(boolean drawCorner) {
        this.drawCorner = drawCorner;
        // Requests a redraw so the new setting takes effect at once.
        invalidate();
    }
}
