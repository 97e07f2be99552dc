/*
 * Margin layout params that also carry a view holder, a rectangle of decoration insets, and two
 * flags: insetsDirty, which starts true, and pendingInvalidate, which every constructor sets
 * false.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class RecyclerLayoutParams extends ViewGroup.MarginLayoutParams {
    public androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder;
    public final Rect decorInsets = new Rect();
    public boolean insetsDirty = true;
    public boolean pendingInvalidate;

    public RecyclerLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
        pendingInvalidate = false;
    }

    public RecyclerLayoutParams(int width, int height) {
        super(width, height);
        pendingInvalidate = false;
    }

    public RecyclerLayoutParams(ViewGroup.MarginLayoutParams source) {
        super(source);
        pendingInvalidate = false;
    }

    public RecyclerLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
        pendingInvalidate = false;
    }

    public RecyclerLayoutParams(RecyclerLayoutParams source) {
        // The cast selects the LayoutParams overload, which copies only width and height, so
        // source's margins, insets and holder are not carried over.
        super((ViewGroup.LayoutParams) source);
        pendingInvalidate = false;
    }
}
