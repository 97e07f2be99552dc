/*
 * Holds shared interpolators and helpers that interpolate between two values.
 */
package unnamed;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public abstract class AnimationUtils {
    public static final LinearInterpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    public static final TableInterpolator SMOOTH_INTERPOLATOR = new TableInterpolator(TableInterpolator.SMOOTH_CURVE);

    static {
        new TableInterpolator(TableInterpolator.EASE_IN_CURVE);
        new TableInterpolator(TableInterpolator.EASE_OUT_CURVE);
        new DecelerateInterpolator();
    }

    public static float lerp(float f, float f2, float f3) {
        return StringUtils.interpolate(f2, f, f3, f);
    }

    public static float clampedLerp(float f, float f2, float f3, float f4, float f5) {
        // Returns f when f5 is at or below f3 and f2 when f5 is at or above f4. Between the two it
        // passes the fraction of the way from f3 to f4: f3 100, f4 200 and f5 150 give 0.5. When
        // f3 equals f4, one of the first two tests always holds, so the division is never reached.
        return f5 <= f3 ? f : f5 >= f4 ? f2 : lerp(f, f2, (f5 - f3) / (f4 - f3));
    }
}
