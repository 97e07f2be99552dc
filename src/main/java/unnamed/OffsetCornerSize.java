/*
 * Gives the corner size of another CornerSize plus a fixed offset, never below zero. Nested
 * instances are flattened into one delegate and one summed offset.
 */
package unnamed;

import android.graphics.RectF;
import com.google.android.material.shape.CornerSize;

import java.util.Arrays;

public final class OffsetCornerSize implements CornerSize {
    public final CornerSize delegate;
    public final float offset;

    public OffsetCornerSize(float sizePercent, CornerSize other) {
        float totalOffset = sizePercent;
        CornerSize inner;
        // Folds nested offsets into this one.
        for (inner = other; inner instanceof OffsetCornerSize; inner = ((OffsetCornerSize) inner).delegate) {
            totalOffset += ((OffsetCornerSize) inner).offset;
        }

        // For example, offset 2 around offset 3 around a base gives that base as the delegate and
        // an offset of 5.
        this.delegate = inner;
        this.offset = totalOffset;
    }

    @Override
    public final float getCornerSize(RectF bounds) {
        // The clamp applies once, to the total. A base of 4 with offsets -6 and then +3 gives
        // max(0, 1) = 1, not the 3 that clamping each level would give.
        return Math.max(0.0F, this.delegate.getCornerSize(bounds) + this.offset);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof OffsetCornerSize)) {
            return false;
        } else {
            OffsetCornerSize that = (OffsetCornerSize) other;
            return this.delegate.equals(that.delegate) && this.offset == that.offset;
        }
    }

    @Override
    public final int hashCode() {
        Float boxedOffset = this.offset;
        return Arrays.hashCode(new Object[]{this.delegate, boxedOffset});
    }
}
