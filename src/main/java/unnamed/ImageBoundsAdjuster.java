/*
 * Constrains a rectangle while one of its edges is dragged, within size limits and content bounds
 * and optionally to an aspect ratio. The constructor fixes minimum and maximum width and height
 * from an ImageSpec and records in offset how far the touch point lies from the edge or corner of
 * the spec's bounds chosen by gravity. Each adjust method takes a proposed edge position, damps
 * overshoot while shifting offset, snaps to the content edge, clamps to the size limits, re-clamps
 * so the paired dimension also fits, and writes one edge of dest. Two static helpers reshape a
 * rectangle to an aspect ratio and shift it back inside bounds.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

public final class ImageBoundsAdjuster {

	/**
	 * Beyond the hard limit an edge moves at 1/1.05 of the drag and offset takes the excess
	 * divided by 1.1; beyond the content bounds offset takes half of the overshoot.
	 */
	private static final float TWEAK_DENSITY = 1.1f;
	private static final float TWEAK_SCALE = 1.05f;

	private static final float SOFTEN_DENSITY = 2f;

	static {
		new Matrix();
	}

	public final int gravity;
	public final float minWidth;
	public final float minHeight;
	public final float maxWidth;
	public final float maxHeight;
	/**
	 * Distance from the touch point to the anchor; the adjust methods change it as edges
	 * overshoot.
	 */
	public final PointF offset;

	public ImageBoundsAdjuster(final int gravity, final ImageSpec spec, final float x, final float y) {
		super();
		this.offset = new PointF();
		this.gravity = gravity;
		// Each limit is the tighter of a scale limit and a pixel limit divided by the image size,
		// e.g. minScaleX 100, minPixelWidth 300 and imageWidth 2 give a minWidth of 150.
		this.minWidth = Math.max(spec.minScaleX, spec.minPixelWidth / spec.imageWidth);
		this.minHeight = Math.max(spec.minScaleY, spec.minPixelHeight / spec.imageHeight);
		this.maxWidth = Math.min(spec.maxScaleX, spec.maxPixelWidth / spec.imageWidth);
		this.maxHeight = Math.min(spec.maxScaleY, spec.maxPixelHeight / spec.imageHeight);
		final RectF displayBounds = spec.getBounds();
		// Edge-only anchors set one axis and leave the other at 0, as does the whole offset for
		// any index not listed.
		switch (AnimatorUtils.anchorIndex(gravity)) {
			case 0: // top-left
				offset.x = displayBounds.left - x;
				offset.y = displayBounds.top - y;
				break;
			case 1: // top-right
				offset.x = displayBounds.right - x;
				offset.y = displayBounds.top - y;
				break;
			case 2: // bottom-left
				offset.x = displayBounds.left - x;
				offset.y = displayBounds.bottom - y;
				break;
			case 3: // bottom-right
				offset.x = displayBounds.right - x;
				offset.y = displayBounds.bottom - y;
				break;
			case 4: // left
				offset.x = displayBounds.left - x;
				break;
			case 5: // top
				offset.y = displayBounds.top - y;
				break;
			case 6: // right
				offset.x = displayBounds.right - x;
				break;
			case 7: // bottom
				offset.y = displayBounds.bottom - y;
				break;
			case 8: // center
				offset.x = displayBounds.centerX() - x;
				offset.y = displayBounds.centerY() - y;
				break;
		}
	}

	/**
	 * Sets the width to height * aspectRatio around the same centre, then slides the rect back
	 * inside bounds horizontally; a rect 200 wide and 100 high with ratio 1.5 is inset 25 per side
	 * to 150. If the result is wider than bounds, the right-edge check runs last and wins.
	 */
	public static void fitWidthToAspectRatio(final RectF rect, final RectF bounds, final float aspectRatio) {
		rect.inset((rect.width() - rect.height() * aspectRatio) / 2f, 0f);
		if (rect.left < bounds.left) {
			rect.offset(bounds.left - rect.left, 0f);
		}
		if (rect.right > bounds.right) {
			rect.offset(bounds.right - rect.right, 0f);
		}
	}

	/**
	 * Same as fitWidthToAspectRatio on the vertical axis: height becomes width / aspectRatio, and
	 * the bottom check runs last.
	 */
	public static void fitHeightToAspectRatio(final RectF rect, final RectF bounds, final float aspectRatio) {
		rect.inset(0f, (rect.height() - rect.width() / aspectRatio) / 2f);
		if (rect.top < bounds.top) {
			rect.offset(0f, bounds.top - rect.top);
		}
		if (rect.bottom > bounds.bottom) {
			rect.offset(0f, bounds.bottom - rect.bottom);
		}
	}

	/**
	 * Writes dest.bottom after adjusting the proposed value. Overshoot past maxBottom is damped:
	 * 1105 with maxBottom 1000 becomes 1100, and offset.y drops by about 90.9.
	 */
	public final void adjustTop(final RectF dest, float bottom, final RectF contentBounds,
	                      final int maxBottom, final float minOffset,
	                      final float idealAspectRatio, final boolean isKeepRight,
	                      final boolean isKeepLeft) {
		final PointF offset = this.offset;
		if (bottom > maxBottom) {
			bottom = (bottom - maxBottom) / TWEAK_SCALE + maxBottom;
			offset.y -= (bottom - maxBottom) / TWEAK_DENSITY;
		}
		if (bottom > contentBounds.bottom) {
			offset.y -= (bottom - contentBounds.bottom) / SOFTEN_DENSITY;
		}
		// Collapse adjacent edge if too close.
		if (contentBounds.bottom - bottom < minOffset) {
			bottom = contentBounds.bottom;
		}
		if (bottom - dest.top < minHeight) {
			bottom = dest.top + minHeight;
		}
		if (bottom - dest.top > maxHeight) {
			bottom = dest.top + maxHeight;
		}
		// Collapse adjacent edge if too close.
		if (contentBounds.bottom - bottom < minOffset) {
			bottom = contentBounds.bottom;
		}
		// Cascade inverse adjustments on paired sides.
		final float idealContentHeight = bottom - dest.top;
		float idealContentWidth = idealContentHeight * idealAspectRatio;
		if (idealAspectRatio > 0f) {
			if (idealContentWidth < minWidth) {
				bottom = Math.min(contentBounds.bottom, dest.top + minWidth / idealAspectRatio);
				idealContentWidth = (bottom - dest.top) * idealAspectRatio;
			}
			if (idealContentWidth > maxWidth) {
				bottom = Math.min(contentBounds.bottom, dest.top + maxWidth / idealAspectRatio);
				idealContentWidth = (bottom - dest.top) * idealAspectRatio;
			}
			// Keep flags cap the height so the implied width stays inside the content bounds: both
			// flags use the full content width, one flag only the room on its own side of dest.
			if (isKeepRight && isKeepLeft) {
				bottom = Math.min(bottom, Math.min(contentBounds.bottom, dest.top + contentBounds.width() / idealAspectRatio));
			} else if (isKeepRight && dest.right - idealContentWidth < contentBounds.left) {
				bottom = Math.min(contentBounds.bottom, dest.top + (dest.right - contentBounds.left) / idealAspectRatio);
				idealContentWidth = (bottom - dest.top) * idealAspectRatio;
			} else if (isKeepLeft && dest.left + idealContentWidth > contentBounds.right) {
				bottom = Math.min(bottom, Math.min(contentBounds.bottom, dest.top + (contentBounds.right - dest.left) / idealAspectRatio));
			}
		}
		dest.bottom = bottom;
	}

	/**
	 * Mirror of adjustTop for dest.left, except that overshoot is measured below 0: left -21
	 * becomes -20 and offset.x grows by about 18.2.
	 */
	public final void adjustLeft(final RectF dest, float left, final RectF contentBounds,
	                       final float minOffset,
	                       final float idealAspectRatio, final boolean isKeepBottom,
	                       final boolean isKeepTop) {
		final PointF offset = this.offset;
		if (left < 0f) {
			final float huge = left / TWEAK_SCALE;
			left = huge;
			offset.x -= huge / TWEAK_DENSITY;
		}
		if (left < contentBounds.left) {
			offset.x -= (left - contentBounds.left) / SOFTEN_DENSITY;
		}
		// Collapse adjacent edge if too close.
		if (left - contentBounds.left < minOffset) {
			left = contentBounds.left;
		}
		if (dest.right - left < minWidth) {
			left = dest.right - minWidth;
		}
		if (dest.right - left > maxWidth) {
			left = dest.right - maxWidth;
		}
		// Collapse adjacent edge if too close.
		if (left - contentBounds.left < minOffset) {
			left = contentBounds.left;
		}
		// Cascade inverse adjustments on paired sides.
		final float idealContentWidth = dest.right - left;
		float idealContentHeight = idealContentWidth / idealAspectRatio;
		// The implied height must fit minHeight, maxHeight and, per the keep flags, the vertical
		// content room; left is never moved before contentBounds.left here.
		if (idealAspectRatio > 0f) {
			if (idealContentHeight < minHeight) {
				left = Math.max(contentBounds.left, dest.right - minHeight * idealAspectRatio);
				idealContentHeight = (dest.right - left) / idealAspectRatio;
			}
			if (idealContentHeight > maxHeight) {
				left = Math.max(contentBounds.left, dest.right - maxHeight * idealAspectRatio);
				idealContentHeight = (dest.right - left) / idealAspectRatio;
			}
			if (isKeepBottom && isKeepTop) {
				left = Math.max(left, Math.max(contentBounds.left, dest.right - contentBounds.height() * idealAspectRatio));
			} else if (isKeepBottom && dest.bottom - idealContentHeight < contentBounds.top) {
				left = Math.max(contentBounds.left, dest.right - (dest.bottom - contentBounds.top) * idealAspectRatio);
				idealContentHeight = (dest.right - left) / idealAspectRatio;
			} else if (isKeepTop && dest.top + idealContentHeight > contentBounds.bottom) {
				left = Math.max(left, Math.max(contentBounds.left, dest.right - (contentBounds.bottom - dest.top) * idealAspectRatio));
			}
		}
		dest.left = left;
	}

	/**
	 * Same steps as adjustTop applied to dest.right, with maxRight as the damping threshold and
	 * the implied height checked against the vertical limits.
	 */
	public final void adjustRight(final RectF dest, float right, final RectF contentBounds,
	                        final int maxRight, final float minOffset,
	                        final float idealAspectRatio, final boolean isKeepBottom,
	                        final boolean isKeepTop) {
		final PointF offset = this.offset;
		if (right > maxRight) {
			right = (right - maxRight) / TWEAK_SCALE + maxRight;
			offset.x -= (right - maxRight) / TWEAK_DENSITY;
		}
		if (right > contentBounds.right) {
			offset.x -= (right - contentBounds.right) / SOFTEN_DENSITY;
		}
		// Collapse adjacent edge if too close.
		if (contentBounds.right - right < minOffset) {
			right = contentBounds.right;
		}
		if (right - dest.left < minWidth) {
			right = dest.left + minWidth;
		}
		if (right - dest.left > maxWidth) {
			right = dest.left + maxWidth;
		}
		// Collapse adjacent edge if too close.
		if (contentBounds.right - right < minOffset) {
			right = contentBounds.right;
		}
		// Cascade inverse adjustments on paired sides.
		final float idealContentWidth = right - dest.left;
		float idealContentHeight = idealContentWidth / idealAspectRatio;
		if (idealAspectRatio > 0f) {
			if (idealContentHeight < minHeight) {
				right = Math.min(contentBounds.right, dest.left + minHeight * idealAspectRatio);
				idealContentHeight = (right - dest.left) / idealAspectRatio;
			}
			if (idealContentHeight > maxHeight) {
				right = Math.min(contentBounds.right, dest.left + maxHeight * idealAspectRatio);
				idealContentHeight = (right - dest.left) / idealAspectRatio;
			}
			if (isKeepBottom && isKeepTop) {
				right = Math.min(right, Math.min(contentBounds.right, dest.left + contentBounds.height() * idealAspectRatio));
			} else if (isKeepBottom && dest.bottom - idealContentHeight < contentBounds.top) {
				right = Math.min(contentBounds.right, dest.left + (dest.bottom - contentBounds.top) * idealAspectRatio);
				idealContentHeight = (right - dest.left) / idealAspectRatio;
			} else if (isKeepTop && dest.top + idealContentHeight > contentBounds.bottom) {
				right = Math.min(right, Math.min(contentBounds.right, dest.left + (contentBounds.bottom - dest.top) * idealAspectRatio));
			}
		}
		dest.right = right;
	}

	/**
	 * Same steps as adjustLeft applied to dest.top, damping values below 0, then checking the
	 * implied width against minWidth, maxWidth and the horizontal content room.
	 */
	public final void adjustBottom(final RectF dest, float top, final RectF contentBounds,
	                         final float minOffset,
	                         final float idealAspectRatio, final boolean isKeepRight,
	                         final boolean isKeepLeft) {
		final PointF offset = this.offset;
		if (top < 0f) {
			final float shortOffset = top / TWEAK_SCALE;
			top = shortOffset;
			offset.y -= shortOffset / TWEAK_DENSITY;
		}
		if (top < contentBounds.top) {
			offset.y -= (top - contentBounds.top) / SOFTEN_DENSITY;
		}
		// Collapse adjacent edge if too close.
		if (top - contentBounds.top < minOffset) {
			top = contentBounds.top;
		}
		if (dest.bottom - top < minHeight) {
			top = dest.bottom - minHeight;
		}
		if (dest.bottom - top > maxHeight) {
			top = dest.bottom - maxHeight;
		}
		// Collapse adjacent edge if too close.
		if (top - contentBounds.top < minOffset) {
			top = contentBounds.top;
		}
		// Cascade inverse adjustments on paired sides.
		final float idealContentHeight = dest.bottom - top;
		float idealContentWidth = idealContentHeight * idealAspectRatio;
		if (idealAspectRatio > 0f) {
			if (idealContentWidth < minWidth) {
				top = Math.max(contentBounds.top, dest.bottom - minWidth / idealAspectRatio);
				idealContentWidth = (dest.bottom - top) * idealAspectRatio;
			}
			if (idealContentWidth > maxWidth) {
				top = Math.max(contentBounds.top, dest.bottom - maxWidth / idealAspectRatio);
				idealContentWidth = (dest.bottom - top) * idealAspectRatio;
			}
			if (isKeepRight && isKeepLeft) {
				top = Math.max(top, Math.max(contentBounds.top, dest.bottom - contentBounds.width() / idealAspectRatio));
			} else if (isKeepRight && dest.right - idealContentWidth < contentBounds.left) {
				top = Math.max(contentBounds.top, dest.bottom - (dest.right - contentBounds.left) / idealAspectRatio);
				idealContentWidth = (dest.bottom - top) * idealAspectRatio;
			} else if (isKeepLeft && dest.left + idealContentWidth > contentBounds.right) {
				top = Math.max(top, Math.max(contentBounds.top, dest.bottom - (contentBounds.right - dest.left) / idealAspectRatio));
			}
		}
		dest.top = top;
	}
}
