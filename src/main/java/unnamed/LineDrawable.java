package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A horizontal dashed line through the middle of its bounds. An even kind draws from the left
 * edge (the line left of the icon), an odd kind from the right edge, so that both dash patterns
 * start at the avatars.
 */
public final class LineDrawable extends Drawable {
    public final Paint paint;
    public final byte kind;

    public LineDrawable(Paint paint, byte kind) {
        this.paint = paint;
        this.kind = kind;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float y = bounds.exactCenterY();
        if (kind % 2 == 0) {
            canvas.drawLine(bounds.left, y, bounds.right, y, paint);
        } else {
            canvas.drawLine(bounds.right, y, bounds.left, y, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
