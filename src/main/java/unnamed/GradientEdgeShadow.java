/*
 * Draws a shadow strip along the edge from (startX, startY) to startPoint. The strip is as long as
 * the edge and Length thick, rotated to the edge's angle, and shaded with a three-color gradient
 * across its thickness.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public final class GradientEdgeShadow extends ShadowDrawable {

    public final Point2 startPoint;
    public final float startX, startY;

    public GradientEdgeShadow(Point2 startPoint, float startX, float startY) {
        this.startPoint = startPoint;
        this.startX = startX;
        this.startY = startY;
    }

    @Override
    public final void draw(Matrix translationMatrix, GradientColors colors, int Length, Canvas canvas) {
        // Edge length, e.g. 5 for an offset of (3, 4).
        float width = (float) Math.hypot(startPoint.x - startX, startPoint.y - startY);

        RectF rectF = new RectF(0,0, width, 0);

        Matrix matrix = transform;
        matrix.set(translationMatrix);
        matrix.preTranslate(startX, startY);
        // The pre-operations apply to the rectangle first: it is rotated about the origin, then
        // moved to the start, then mapped by translationMatrix.
        matrix.preRotate(getAngle());

        // Extend the strip upwards by the shadow length.
        rectF.bottom += Length;
        rectF.offset(0, -Length);

        int[] edgeColors = GradientColors.edgeColors;
        edgeColors[0] = colors.startColor;
        edgeColors[1] = colors.middleColor;
        edgeColors[2] = colors.endColor;

        Paint paint = colors.paint;
        // The gradient runs from the top, Length away from the edge, down to the edge line, and
        // clamps outside that range.
        paint.setShader(new LinearGradient(rectF.left, rectF.top, rectF.left, rectF.bottom, edgeColors, GradientColors.edgePositions, Shader.TileMode.CLAMP));

        canvas.save();
        canvas.concat(matrix);
        canvas.drawRect(rectF, paint);
        canvas.restore();
    }

    public final float getAngle() {
        // Angle in the range (-90, 90) degrees, e.g. 53.13 for (3, 4). Equal x values give ±90, or
        // NaN when both offsets are zero.
        return (float) Math.toDegrees(Math.atan((startPoint.y - startY) / (startPoint.x - startX)));
    }
}
