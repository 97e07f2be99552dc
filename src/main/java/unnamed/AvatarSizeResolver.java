/*
 * Works out one target dimension for loading an image into an AvatarView. It prefers the layout
 * parameter, then the measured view size, each minus padding. Only for WRAP_CONTENT, and only once
 * layout has settled, does it fall back to the longer screen side.
 */
package unnamed;

import java.util.Objects;
import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.util.ArrayList;

import org.evroren.twinme.utils.AvatarView;

public final class AvatarSizeResolver {
	/**
	 * Longer display side in pixels, measured on the first fallback and then shared by every
	 * instance through this static field.
	 */
	public static Integer screenSize;
	public LayoutPreDrawListener request;
	public final AvatarView view;
	public final ArrayList callbacks = new ArrayList();

	public AvatarSizeResolver(final AvatarView view) {
		this.view = view;
	}
	/**
	 * For example, layoutParam 300 with padding 40 gives 260; layoutParam -2 with viewSize 100 and
	 * padding 40 gives 60; a zero or negative result falls through to the next rule.
	 */
	public final int resolveDimension(final int viewSize, final int layoutParam, final int paddingTotal) {
		final int paddedLayoutDim = layoutParam - paddingTotal;
		if (paddedLayoutDim > 0) {
			return paddedLayoutDim;
		}
		final int paddedViewDim = viewSize - paddingTotal;
		if (paddedViewDim > 0) {
			return paddedViewDim;
		}
		final AvatarView view = this.view;
		// -2 is LayoutParams.WRAP_CONTENT
		if (view.isLayoutRequested() || layoutParam != 0xFFFFFFFE) {
			return 0;
		}
		if (Log.isLoggable("CustomViewTarget", Log.INFO)) {
			Log.i("CustomViewTarget",
					"Glide treats LayoutParams.WRAP_CONTENT as a request for an image the size of this device's screen dimensions. If you want to load the original image and are ok with the corresponding memory cost and OOMs (depending on the input size), use .override(Target.SIZE_ORIGINAL). Otherwise, use LayoutParams.MATCH_PARENT, set layout_width and layout_height to fixed dimension, or use .override() with fixed dimensions.");
		}
		final Context context = view.getContext();
		Integer maxDisplayLength = AvatarSizeResolver.screenSize;
		if (maxDisplayLength == null) {
			final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Objects.requireNonNull(windowManager, "Argument must not be null");
			final Display display = windowManager.getDefaultDisplay();
			final Point displaySize = new Point();
			display.getSize(displaySize);
			// Taking the max makes the result independent of orientation: a 1080 by 2340 display
			// gives 2340.
			maxDisplayLength = Math.max(displaySize.x, displaySize.y);
			AvatarSizeResolver.screenSize = maxDisplayLength;
		}
		return maxDisplayLength;
	}
}
