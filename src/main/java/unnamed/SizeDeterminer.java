package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;

/**
 * Finds the size an image loaded into a view should have; callers that ask before the view is
 * laid out wait in callbacks until a pre-draw pass gives the size.
 */
public final class SizeDeterminer {
    public static Integer maxDisplayLength;
    public final View view;
    public final ArrayList callbacks = new ArrayList();
    public LayoutPreDrawListener preDrawListener;

    public SizeDeterminer(View view) {
        this.view = view;
    }

    /**
     * The layout size less padding, else the view size less padding, else for WRAP_CONTENT the
     * longer side of the screen; 0 while unknown. Layout width 200 with padding 16 gives 184.
     */
    public final int resolveSize(int viewSize, int layoutParam, int paddingTotal) {
        int paddedLayoutSize = layoutParam - paddingTotal;
        if (paddedLayoutSize > 0) {
            return paddedLayoutSize;
        }
        int paddedViewSize = viewSize - paddingTotal;
        if (paddedViewSize > 0) {
            return paddedViewSize;
        }
        if (view.isLayoutRequested() || layoutParam != android.view.ViewGroup.LayoutParams.WRAP_CONTENT) {
            return 0;
        }
        if (maxDisplayLength == null) {
            WindowManager windowManager = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
            Point displaySize = new Point();
            windowManager.getDefaultDisplay().getSize(displaySize);
            maxDisplayLength = Math.max(displaySize.x, displaySize.y);
        }
        return maxDisplayLength;
    }

    public final int resolveDimension(int viewSize, int layoutParam, int paddingTotal) {
        return resolveSize(viewSize, layoutParam, paddingTotal);
    }
}
