/*
 * Fills one rounded rectangle in a single colour, taken once from the state list when it is built.
 * Whenever the drawable's bounds change, it recomputes a float rectangle for drawing and an
 * integer rectangle for the outline. With compat padding on, both rectangles shrink by the card's
 * shadow insets.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Background of a card: a rounded rectangle in the card color, inset by the shadow room when the
 * card uses compat padding.
 */
public final class RoundRectBackground extends Drawable {

    public float radius;
    // The shadow size the card reserves around the rectangle.
    public float padding;
    public boolean useCompatPadding = false;
    public boolean preventCornerOverlap = true;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    public final RectF boundsF = new RectF();
    public final Rect boundsI = new Rect();

    public RoundRectBackground(ColorStateList backgroundColor, float radius) {
        this.radius = radius;
        // A null list becomes a list of colour 0, so the paint is fully transparent instead of
        // failing on a null lookup.
        ColorStateList color = backgroundColor == null ? ColorStateList.valueOf(0) : backgroundColor;
        this.paint.setColor(color.getColorForState(getState(), color.getDefaultColor()));
    }

    /**
     * Takes the given bounds, or the current ones when null, less the shadow room with compat
     * padding.
     */
    public void updateBounds(Rect bounds) {
        // Passing null lets a caller that changed radius, padding or the compat flags recompute
        // from the bounds already set.
        if (bounds == null) {
            bounds = getBounds();
        }
        this.boundsF.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
        this.boundsI.set(bounds);
        if (this.useCompatPadding) {
            // Both insets come from CardShadowMetrics and are rounded up, so a horizontal inset of
            // 3.2 leaves 4 pixels on the left and the right.
            float vInset = CardShadowMetrics.computeRadius(this.padding, this.radius, this.preventCornerOverlap);
            float hInset = CardShadowMetrics.computeSpacing(this.padding, this.radius, this.preventCornerOverlap);
            this.boundsI.inset((int) Math.ceil(hInset), (int) Math.ceil(vInset));
            // Copying the rounded integer rectangle back keeps the drawn shape and the outline the
            // same size.
            this.boundsF.set(this.boundsI);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updateBounds(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(this.boundsF, this.radius, this.radius, this.paint);
    }

    @Override
    public void getOutline(Outline outline) {
        // The outline uses the same inset rectangle, so a shadow the view casts follows the drawn
        // card.
        outline.setRoundRect(this.boundsI, this.radius);
    }

    @Override
    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the colour may carry alpha and the rounded corners leave
        // pixels undrawn.
        return PixelFormat.TRANSLUCENT;
    }
}
