/*
 * Overrides ScrollerBase's three hooks so that targetPosition, dx, dy and the passed views are all
 * ignored. Any scrolling left comes from the base class.
 */
package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

/**
 * A scroller that computes no scroll vector and no offsets.
 */
public final class PointScroller extends ScrollerBase {

    public PointScroller(Context context) {
        super(context);
    }

    @Override
    public final PointF computeScrollVectorForPosition(int targetPosition) {
        return null;
    }

    @Override
    public final int getDxToFit(int dx, View startView) {
        return 0;
    }

    @Override
    public final int getDyToFit(int dy, View fallbackView) {
        return 0;
    }
}
