/*
 * Draws one layer as a filled rectangle from the origin to layer.j by layer.k, in the layer color
 * l, mapped through the parent matrix and given a shadow when a shadow style is passed. Value
 * callbacks can override the color and add a color filter. The drawn alpha combines the color's
 * alpha, the transform's percent opacity and the parent alpha. getBounds reports the same
 * rectangle mapped by the content's own transform.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ShapeShadowContent extends AnimationBuilder {


    @NonNull
    public final RectF bounds = new RectF();

    @NonNull
    public final FillPaint shadowPaint = new FillPaint();

    @NonNull
    public final ck1 layer;

    /**
     * Holds the four corners as x,y pairs and is refilled on every draw.
     */
    @NonNull
    public final float[] points = new float[8];
    @NonNull
    public final Path shadowPath = new Path();

    @Nullable
    public ConstantValueAnimation colorAnimation;
    @Nullable
    public ConstantValueAnimation colorFilterAnimation;

    public ShapeShadowContent(@NonNull LayeredAnimationDrawable callback, @NonNull ck1 layerModel) {
        super(callback, layerModel);
        this.layer = layerModel;

        // The paint starts fully transparent; draw sets its color and alpha each time.
        shadowPaint.setAlpha(0);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(layerModel.l);
    }

    @Override
    public void getBounds(@NonNull RectF outBounds, @NonNull Matrix parentMatrix, boolean applyParents) {
        super.getBounds(outBounds, parentMatrix, applyParents);
        float width = layer.j;
        float height = layer.k;

        // outBounds ends up holding only this mapped rectangle, replacing whatever the super call
        // wrote.
        bounds.set(0, 0, width, height);
        transform.mapRect(bounds);
        outBounds.set(bounds);
    }

    @Override
    public void addValueCallback(@Nullable k21 callback, Object property) {
        super.addValueCallback(callback, property);
        // Properties are matched by identity. Integer.valueOf(1) returns the cached boxed 1, so a
        // caller must pass an autoboxed or valueOf 1 for it to match; new Integer(1) would not. A
        // later callback for the same property replaces the earlier animation.
        if (property == tp1.I) {
            colorFilterAnimation = new ConstantValueAnimation(callback, null);
            return;
        }
        if (property == Integer.valueOf(1)) {
            colorAnimation = new ConstantValueAnimation(callback, null);
        }
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha, @Nullable ShadowStyle shadowStyle) {
        // A layer color with zero alpha skips drawing, even when an animated color would be
        // opaque.
        int alpha = Color.alpha(layer.l);
        if (alpha == 0) {
            return;
        }

        Integer color = null;
        if (colorAnimation != null) {
            color = (Integer) colorAnimation.getCurrentValue();
        }

        FillPaint paint = shadowPaint;

        if (color != null) {
            paint.setColor(color);
        } else {
            paint.setColor(layer.l);
        }

        // Opacity is a percentage from 0 to 100 and defaults to full.
        int layerOpacity = 100;
        if (transformAnimation.opacity != null) {
            layerOpacity = ((Integer) transformAnimation.opacity.getCurrentValue()).intValue();
        }
        // For example, color alpha 255, opacity 50 and parent alpha 255 give 1 × 0.5 × 1 × 255 =
        // 127.5, which truncates to 127.
        int opacity = (int) ((alpha / 255f) * layerOpacity / 100f * (parentAlpha / 255f) * 255);
        paint.setAlpha(opacity);

        if (shadowStyle == null) {
            paint.clearShadowLayer();
        } else {
            if (Color.alpha(shadowStyle.shadowColor) <= 0) {
                paint.clearShadowLayer();
            } else {
                // The radius is kept above zero because setShadowLayer removes the shadow when the
                // radius is 0.
                paint.setShadowLayer(Math.max(shadowStyle.shadowRadius, Float.MIN_VALUE), shadowStyle.shadowDx, shadowStyle.shadowDy, shadowStyle.shadowColor);
            }
        }

        if (colorFilterAnimation != null) {
            paint.setColorFilter((ColorFilter) colorFilterAnimation.getCurrentValue());
        }

        // The paint is fully updated first; drawing stops only when the combined opacity truncates
        // to 0.
        if (opacity <= 0) {
            return;
        }

        float[] boundsPoints = points;
        boundsPoints[0] = 0;
        boundsPoints[1] = 0;
        boundsPoints[2] = layer.j;
        boundsPoints[3] = 0;
        boundsPoints[4] = layer.j;
        boundsPoints[5] = layer.k;
        boundsPoints[6] = 0;
        boundsPoints[7] = layer.k;
        // Mapping the four corners instead of a RectF keeps rotation and skew, so the path can be
        // any quadrilateral.
        parentMatrix.mapPoints(boundsPoints);

        shadowPath.reset();
        shadowPath.moveTo(boundsPoints[0], boundsPoints[1]);
        shadowPath.lineTo(boundsPoints[2], boundsPoints[3]);
        shadowPath.lineTo(boundsPoints[4], boundsPoints[5]);
        shadowPath.lineTo(boundsPoints[6], boundsPoints[7]);
        // Returning to the first corner before close() completes the outline.
        shadowPath.lineTo(boundsPoints[0], boundsPoints[1]);
        shadowPath.close();

        canvas.drawPath(shadowPath, shadowPaint);
    }
}
