package unnamed;

import android.graphics.Point;
import android.view.ViewTreeObserver;

/**
 * Places the floating call view once it was first laid out (kind 0): where the last screen left
 * it, else in the top right corner.
 */
public final class FloatingViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final BaseCallActivity activity;
    public final ImageDescriptor inCallInfo;
    public final byte kind;

    public FloatingViewLayoutListener(BaseCallActivity activity, ImageDescriptor inCallInfo, byte kind) {
        this.activity = activity;
        this.inCallInfo = inCallInfo;
        this.kind = kind;
    }

    @Override
    public void onGlobalLayout() {
        CallFloatingView floatingView = activity.floatingView;
        if (kind != 0 || floatingView == null) {
            return;
        }
        floatingView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        Point position = inCallInfo.position;
        if (position != null) {
            floatingView.setX(position.x);
            floatingView.setY(position.y);
        } else {
            floatingView.snapTo(new Point(1, -1), floatingView, false);
        }
    }
}
