package unnamed;

import android.graphics.RectF;

import com.google.android.material.shape.CornerSize;

/**
 * A corner size that is a fraction of the shorter side of the bounds.
 */
public final class RelativeCornerValue implements CornerSize {
    public final float fraction;

    public RelativeCornerValue(float fraction) {
        this.fraction = fraction;
    }

    @Override
    public float getCornerSize(RectF bounds) {
        return fraction * Math.min(bounds.width(), bounds.height());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof RelativeCornerValue && ((RelativeCornerValue) other).fraction == fraction;
    }

    @Override
    public int hashCode() {
        return Float.floatToIntBits(fraction);
    }
}
