/*
 * Smooth scroller for a paging snap helper. It moves a found target to its snap position quickly,
 * with a capped deceleration time that is then scaled up.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

public final class ScaledSmoothScroller extends LinearScroller {
    public final PagingSnapHelper owner;

    public ScaledSmoothScroller(PagingSnapHelper pagerSnapHelper, Context context) {
        super(context);

        owner = pagerSnapHelper;
    }

    @Override
    public final float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // Example: at 480 dpi this yields 100/480, about 0.21 per pixel.
        return 100.0F / displayMetrics.densityDpi;
    }

    @Override
    public final int calculateTimeForDeceleration(int dx) {
        // The deceleration time never exceeds 100.
        return Math.min(100, super.calculateTimeForDeceleration(dx));
    }

    @Override
    public final void onTargetFound(View view, ScrollAction action) {
        PagingSnapHelper helper = owner;

        int[] distances = helper.calculateDistanceToSnap(helper.recyclerView.getLayoutManager(), view);
        int dx = distances[0];
        int dy = distances[1];
        // The larger axis distance sets the time, and dividing by 0.3356 lengthens it: a capped
        // 100 becomes ceil(297.97) = 298.
        int time = (int) Math.ceil(calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy))) / 0.3356);
        // Only a positive time updates the action.
        if (time > 0) {
            action.dx = dx;
            action.dy = dy;
            action.duration = time;
            action.interpolator = interpolator;
            action.changed = true;
        }
    }
}
