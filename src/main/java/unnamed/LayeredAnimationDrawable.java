package unnamed;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;

/**
 * A drawable that plays a layered animation, its root layer following the animator's value.
 */
public abstract class LayeredAnimationDrawable extends Drawable {
    public AnimatorUpdateMode updateMode;
    public RootLayer rootLayer;
    public final ProgressAnimator animator = new ProgressAnimator();

    /** Runs from 0 to 1. */
    public static class ProgressAnimator extends ValueAnimator {
        public ProgressAnimator() {
            setFloatValues(0f, 1f);
        }

        public float getValue() {
            return (Float) getAnimatedValue();
        }
    }
}
