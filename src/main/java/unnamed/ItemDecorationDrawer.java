/*
 * Draws the swipe actions behind the row being swiped, reading all its state from the shared
 * SwipeCallback. Each pass with a swiped row paints the left action when the action state is 1 or
 * the right one when it is 2. It then writes the rectangle of the active side back into the
 * callback as activeRect, after first resetting it to null.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemDecorationDrawer extends RecyclerItemDecoration {

    public final SwipeCallback owner;

    public ItemDecorationDrawer(SwipeCallback activity) {

        this.owner = activity;
    }

    @Override
    public final void onDraw(Canvas canvas, RecyclerView recyclerView) {

        // With no row being swiped nothing is drawn and activeRect keeps its last value.
        if (this.owner.viewHolder != null) {

            int mSwipeMode = this.owner.swipeMode;
            boolean mContentActionEnabled = this.owner.contentEnabled;

            RectF mLeftRect = null;
            if (this.owner.actionState == 1 && this.owner.leftAction != null) {

                View view = this.owner.viewHolder.itemView;
                ActionDrawer leftAction = this.owner.leftAction;
                // Only contact rows in swipe mode 5 get the content drawing, and on the left only
                // when content actions are enabled; all other rows get just the background.
                if (mContentActionEnabled && mSwipeMode == 5 && this.owner.viewHolder instanceof ContactItemHolder) {

                    mLeftRect = leftAction.drawContent(canvas, view);
                } else {

                    mLeftRect = leftAction.drawBackground(canvas, view);
                }
            }

            RectF mRightRect = null;
            if (this.owner.actionState == 2 && this.owner.rightAction != null) {

                View view = this.owner.viewHolder.itemView;
                ActionDrawer rightAction = this.owner.rightAction;
                // Unlike the left side, the right side does not check contentEnabled.
                if (mSwipeMode == 5 && this.owner.viewHolder instanceof ContactItemHolder) {

                    mRightRect = rightAction.drawContent(canvas, view);
                } else {

                    mRightRect = rightAction.drawBackground(canvas, view);
                }
            }

            this.owner.activeRect = null;
            // Side 2 takes the left rectangle and side 3 the right; any other side leaves
            // activeRect null, as does a side whose action was not drawn on this pass.
            if (this.owner.activeSide == 2) {

                this.owner.activeRect = mLeftRect;
            } else if (this.owner.activeSide == 3) {

                this.owner.activeRect = mRightRect;
            }
        }
    }
}
