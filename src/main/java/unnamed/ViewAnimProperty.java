/*
 * Android Property used to animate view geometry, alpha and clip bounds. The type byte picks what
 * get and set act on. Types 0 and 1 take corner points for a BoundsHolder, 2 to 4 move or resize a
 * View directly, 5 handles alpha, and any other value handles clip bounds. Coordinates arrive as
 * PointF and are rounded to ints, so 10.5 becomes 11.
 */
package unnamed;

import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Property;
import android.view.View;

public final class ViewAnimProperty extends Property {
    // Selects which property of the target this instance reads and writes.
    public final byte type;

    public ViewAnimProperty(Class type, String name, byte propType) {
        super(type, name);
        this.type = propType;
    }

    @Override // android.util.Property
    public final Object get(Object target) {
        switch (type) {
            case 0:
                BoundsHolder boundsHolder = (BoundsHolder) target;
                return null;
            case 1:
                BoundsHolder boundsHolder2 = (BoundsHolder) target;
                return null;
            case 2:
                View view = (View) target;
                return null;
            case 3:
                View view2 = (View) target;
                return null;
            case 4:
                View view3 = (View) target;
                return null;
            case 5:
                View view4 = (View) target;
                return ViewBoundsUtil.impl.getAlpha(view4);
            default:
                return ((View) target).getClipBounds();
        }
    }

    @Override // android.util.Property
    public final void set(Object target, Object value) {
        switch (type) {
            case 0:
                BoundsHolder boundsHolder = (BoundsHolder) target;
                PointF pointF = (PointF) value;
                boundsHolder.left = Math.round(pointF.x);
                boundsHolder.top = Math.round(pointF.y);
                // Type 0 counts arrivals and type 1 counts expectations, and the bounds are
                // applied when the two counts match. If the top-left comes first, arrived is 1 and
                // expected 0, so nothing is applied. The later bottom-right update makes both 1,
                // applies both corners together, and resets the counters.
                boundsHolder.arrivedCount++;
                if (boundsHolder.arrivedCount == boundsHolder.expectedCount) {
                    ViewBoundsUtil.setBounds(boundsHolder.view, boundsHolder.left, boundsHolder.top, boundsHolder.right, boundsHolder.bottom);
                    boundsHolder.arrivedCount = 0;
                    boundsHolder.expectedCount = 0;
                    return;
                }
                return;
            case 1:
                BoundsHolder boundsHolder2 = (BoundsHolder) target;
                PointF pointF2 = (PointF) value;
                boundsHolder2.right = Math.round(pointF2.x);
                boundsHolder2.bottom = Math.round(pointF2.y);
                boundsHolder2.expectedCount++;
                if (boundsHolder2.arrivedCount == boundsHolder2.expectedCount) {
                    ViewBoundsUtil.setBounds(boundsHolder2.view, boundsHolder2.left, boundsHolder2.top, boundsHolder2.right, boundsHolder2.bottom);
                    boundsHolder2.arrivedCount = 0;
                    boundsHolder2.expectedCount = 0;
                    return;
                }
                return;
            case 2:
                View view = (View) target;
                PointF pointF3 = (PointF) value;
                // The top-left stays fixed and only the bottom-right corner moves, so this resizes
                // the view.
                ViewBoundsUtil.setBounds(view, view.getLeft(), view.getTop(), Math.round(pointF3.x), Math.round(pointF3.y));
                return;
            case 3:
                View view2 = (View) target;
                PointF pointF4 = (PointF) value;
                // The bottom-right stays fixed while the top-left moves.
                ViewBoundsUtil.setBounds(view2, Math.round(pointF4.x), Math.round(pointF4.y), view2.getRight(), view2.getBottom());
                return;
            case 4:
                View view3 = (View) target;
                PointF pointF5 = (PointF) value;
                int round = Math.round(pointF5.x);
                int round2 = Math.round(pointF5.y);
                // The view moves while keeping its size. For example, a point of (10, 20) on a 100
                // by 50 view gives bounds (10, 20, 110, 70).
                ViewBoundsUtil.setBounds(view3, round, round2, view3.getWidth() + round, view3.getHeight() + round2);
                return;
            case 5:
                View view4 = (View) target;
                Float f = (Float) value;
                ViewBoundsUtil.impl.setAlpha(view4, f.floatValue());
                return;
            default:
                ((View) target).setClipBounds((Rect) value);
                return;
        }
    }
}
