/*
 * A size fixed in pixels, which ignores the rectangle it is measured against. Two instances
 * compare equal when their floats are equal under ==.
 */
package unnamed;

import android.graphics.RectF;

import java.util.Arrays;

public final class PixelDimension implements SizeSource {

	public final float size;

	@Override
	public final float getSize(RectF rectF) {

		// The rectangle is not used.
		return size;
	}

	@Override
	public final boolean equals(Object obj) {

		if (this == obj) {

			return true;
		}

		if (!(obj instanceof PixelDimension)) {

			return false;
		}

		PixelDimension pixelDimension = (PixelDimension) obj;
		float f = pixelDimension.size;

		return size == f;
	}

	@Override
	public final int hashCode() {

		return Arrays.hashCode(new Object[] {Float.valueOf(size)});
	}

	@Override
	public final String toString() {

		// For example, a size of 12 prints as "12.0px".
		return size + "px";
	}

	public PixelDimension(float f) {

		size = f;
	}
}
