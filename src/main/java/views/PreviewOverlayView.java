package views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Drawn over the video call's screen: a rounded frame around the local video tile, at the bounds
 * that the screen gives it. It lets touches through to the views below.
 */
public class PreviewOverlayView extends View {

    private static final float CORNER_RADIUS_DP = 8f;
    private static final float BORDER_WIDTH_DP = 2f;

    private final RectF videoBounds = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float cornerRadius;

    public PreviewOverlayView(@NonNull Context context) {
        super(context);

        float density = Resources.getSystem().getDisplayMetrics().density;
        cornerRadius = CORNER_RADIUS_DP * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(BORDER_WIDTH_DP * density);
        borderPaint.setColor(Color.WHITE);
    }

    /**
     * The local video tile's position and size, in the coordinates of this view's parent.
     */
    public void setVideoBounds(int left, int top, int width, int height) {

        videoBounds.set(left, top, left + width, top + height);
        invalidate();
    }

    /**
     * Draws the frame again, as the tile's bounds now are.
     */
    public void redraw() {

        invalidate();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        if (!videoBounds.isEmpty()) {
            canvas.drawRoundRect(videoBounds, cornerRadius, cornerRadius, borderPaint);
        }
    }
}
