/*
 * Base decoration with empty draw hooks and zero item offsets. getItemOffsets requires the view's
 * layout params to be RecyclerLayoutParams, or the cast throws.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerItemDecoration {
    public void onDrawOver(Canvas canvas, RecyclerView parent) {
    }

    public void getItemOffsets(Rect outRect, View view) {
        ((RecyclerLayoutParams) view.getLayoutParams()).viewHolder.getLayoutPosition();
        outRect.set(0, 0, 0, 0);
    }

    public void onDraw(Canvas canvas, RecyclerView parent) {
    }
}
