/*
 * Shadow settings (blur radius, x and y offset, ARGB color) that can be scaled by a layer opacity
 * and mapped through a Matrix. applyTo sets or clears a Paint's shadow layer, multiplyAlpha bakes
 * opacity into the color, and transform rewrites offset and radius in place.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

public final class ShadowStyle {
    public float radius = 0.0F;
    public float dx = 0.0F;
    public float dy = 0.0F;
    public int color = 0;
    public float[] vector;

    public ShadowStyle() {
    }

    public ShadowStyle(ShadowStyle other) {
        this.radius = other.radius;
        this.dx = other.dx;
        this.dy = other.dy;
        this.color = other.color;
        this.vector = null;
    }

    public final void applyTo(int layerOpacity, Paint paint) {
        int shadowAlpha = Color.alpha(this.color);
        int appliedOpacity = GeometryUtils.clampColor(layerOpacity);
        Matrix matrix = PathUtils.scratchMatrix;
        // Shadow alpha times applied opacity, both over 255. For example, alpha 128 with opacity
        // 128 gives 64.25, truncated to 64, and a result of zero clears the shadow.
        int scaled = (int) ((float) shadowAlpha / 255.0F * (float) appliedOpacity / 255.0F * 255.0F);
        if (scaled > 0) {
            scaled = Color.argb(scaled, Color.red(this.color), Color.green(this.color), Color.blue(this.color));
            // Paint removes the shadow layer for a zero radius, so the radius is raised to the
            // smallest positive float.
            paint.setShadowLayer(Math.max(this.radius, Float.MIN_VALUE), this.dx, this.dy, scaled);
        } else {
            paint.clearShadowLayer();
        }

    }

    public final void multiplyAlpha(int layerOpacity) {
        int alpha = Color.alpha(this.color);
        // The result is rounded: alpha 200 with an applied opacity of 128 gives 100.39, stored as
        // 100.
        int newAlpha = Math.round((float) alpha * GeometryUtils.clampColor(layerOpacity) / 255.0F);
        this.color = Color.argb(newAlpha, Color.red(this.color), Color.green(this.color), Color.blue(this.color));
    }

    public final void transform(Matrix matrix) {
        float[] current = this.vector;
        float[] points = current;
        if (current == null) {
            points = new float[2];
            this.vector = points;
        }

        points[0] = this.dx;
        points[1] = this.dy;
        // mapVectors ignores translation, so only scale, rotation and skew change the offset.
        matrix.mapVectors(points);
        points = this.vector;
        this.dx = points[0];
        this.dy = points[1];
        this.radius = matrix.mapRadius(this.radius);
    }
}
