/*
 * Fifth-power easing curve for Android animations: easeType 0 eases in, and any other byte eases
 * out.
 */
package unnamed;

import android.view.animation.Interpolator;

public final class QuintInterpolator implements Interpolator {

    public final byte easeType;

    public QuintInterpolator(byte easeType) {
        this.easeType = easeType;
    }

    @Override
    public final float getInterpolation(float v) {
        switch (easeType) {
            default:
                // Ease-out mirrors ease-in: v=0.5 gives (-0.5)^5+1 = 0.96875, against 0.03125 for
                // type 0.
                v = v - 1.0f;
                return (v * v * v * v * v) + 1.0f;
            case 0:
                return v * v * v * v * v;

        }
    }
}
