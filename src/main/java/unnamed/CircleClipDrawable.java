/*
 * Wraps another Drawable and draws it clipped to a circle of the given diameter, centred in the
 * bounds. The circle path is built at the origin and moved whenever the bounds change. offsetX and
 * offsetY track the previous centre so that each move is relative. Alpha, colour filter and
 * opacity are passed through to the wrapped drawable.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class CircleClipDrawable extends Drawable {
    public final Drawable drawable;
    public final Path clipPath;
    private float offsetX;
    private float offsetY;

    public CircleClipDrawable(Drawable drawable, float diameter) {
        super();
        drawable.getClass();
        this.drawable = drawable;
        Path path = new Path();
        // The circle starts centred on (0, 0), and onBoundsChange moves it to the bounds' centre.
        path.addCircle(0.0F, 0.0F, diameter / 2, Path.Direction.CW);
        clipPath = path;
    }

    @Override
    public final void draw(Canvas canvas) {
        canvas.getClass();
        // Saving and restoring to this count keeps the clip from affecting later drawing on the
        // same canvas.
        int saveCount = canvas.save();
        canvas.clipPath(clipPath);
        drawable.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public final int getOpacity() {
        // The reported opacity is the wrapped drawable's, even though the corners outside the
        // circle are not drawn.
        return drawable.getOpacity();
    }

    @Override
    public final void onBoundsChange(Rect bounds) {
        bounds.getClass();
        super.onBoundsChange(bounds);
        // The wrapped drawable fills the whole bounds and the circle is cut from it; the diameter
        // does not follow the bounds.
        drawable.setBounds(bounds);
        float centerX = bounds.exactCenterX();
        float centerY = bounds.exactCenterY();
        // Path.offset moves the path relative to where it is, so the shift is the new centre minus
        // the last one. Bounds of (0,0,100,100) shift it by (50,50); bounds of (100,0,200,100)
        // then shift it by (50,0).
        clipPath.offset(centerX - offsetX, centerY - offsetY);
        offsetX = centerX;
        offsetY = centerY;
    }

    @Override
    public final void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }
}
