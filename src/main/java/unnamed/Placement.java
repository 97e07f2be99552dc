package unnamed;

import android.graphics.Point;
import android.view.View;

/**
 * Places a view at a side of its parent: a direction of -1 puts it at the start (left or top), 0
 * in the middle and 1 at the end (right or bottom).
 */
public final class Placement {

    private Placement() {
    }

    public static void position(Point direction, View view, boolean animate) {
        View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }
        float x = (direction.x + 1) * (parent.getWidth() - view.getWidth()) / 2f - view.getLeft();
        float y = (direction.y + 1) * (parent.getHeight() - view.getHeight()) / 2f - view.getTop();
        if (animate) {
            view.animate().translationX(x).translationY(y).start();
        } else {
            view.setTranslationX(x);
            view.setTranslationY(y);
        }
    }
}
