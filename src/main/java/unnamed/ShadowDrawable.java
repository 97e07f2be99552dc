package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * A piece of a shape's compat shadow, drawn in its own frame that transform places.
 */
public abstract class ShadowDrawable {
    public final Matrix transform = new Matrix();

    public abstract void draw(Matrix translationMatrix, GradientColors colors, int length, Canvas canvas);
}
