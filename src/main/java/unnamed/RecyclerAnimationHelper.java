/*
 * Drives a RecyclerView's item animations: both animate methods cast its Q field to
 * ListItemAnimator, either ask it for a move or queue the holder as a pending addition or removal,
 * and call Y on the view when that step reports an animation; removeChildAt takes one child out of
 * the view.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerAnimationHelper {
    public final RecyclerView recyclerView;

    public RecyclerAnimationHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void animateAppearance(RecyclerView.ViewHolder viewHolder, ItemBounds oldChangeViewHolder, ItemBounds newChangeViewHolder) {
        // Marks the holder not recyclable before any animation is set up.
        viewHolder.setIsRecyclable(false);
        var recyclerView = this.recyclerView;
        ListItemAnimator itemAnimator = (ListItemAnimator) recyclerView.Q;

        boolean animated;
        // A move is asked for only when old bounds exist and the left or top edge changed, so
        // newChangeViewHolder must be non-null then; otherwise the view starts fully transparent
        // and waits in pendingAdditions.
        if (oldChangeViewHolder != null && (oldChangeViewHolder.left != newChangeViewHolder.left || oldChangeViewHolder.top != newChangeViewHolder.top)) {
            animated = itemAnimator.animateMove(viewHolder, oldChangeViewHolder.left, oldChangeViewHolder.top, newChangeViewHolder.left, newChangeViewHolder.top);
        } else {
            itemAnimator.resetAnimation(viewHolder);
            viewHolder.itemView.setAlpha(0.0f);
            itemAnimator.pendingAdditions.add(viewHolder);
            animated = true;
        }
        if (animated) {
            recyclerView.Y();
        }
    }

    public void animateDisappearance(RecyclerView.ViewHolder viewHolder, ItemBounds changeViewHolder, ItemBounds preInfo) {
        boolean animated;
        var recyclerView = this.recyclerView;
        recyclerView.g.m(viewHolder);
        recyclerView.g(viewHolder);
        viewHolder.setIsRecyclable(false);
        ListItemAnimator itemAnimator = (ListItemAnimator) recyclerView.Q;
        int oldLeft = changeViewHolder.left;
        int oldTop = changeViewHolder.top;
        int newLeft;
        int newTop;
        // Without preInfo the target is the view's current left and top.
        if (preInfo == null) {
            View itemView = viewHolder.itemView;
            newLeft = itemView.getLeft();
            newTop = itemView.getTop();
        } else {
            newLeft = preInfo.left;
            newTop = preInfo.top;
        }

        // A removed holder, or one whose position did not change, goes to pendingRemovals;
        // otherwise the view is laid out at the target with its size kept and moved there from the
        // old position.
        if (viewHolder.isRemoved() || (oldLeft == newLeft && oldTop == newTop)) {
            itemAnimator.resetAnimation(viewHolder);
            itemAnimator.pendingRemovals.add(viewHolder);
            animated = true;
        } else {
            viewHolder.itemView.layout(newLeft, newTop, newLeft + viewHolder.itemView.getWidth(), newTop + viewHolder.itemView.getHeight());
            animated = itemAnimator.animateMove(viewHolder, oldLeft, oldTop, newLeft, newTop);
        }

        if (animated) {
            recyclerView.Y();
        }
    }

    public void removeChildAt(int index) {
        var recyclerView = this.recyclerView;
        View child = recyclerView.getChildAt(index);
        // A missing child skips the r call and the animation clearing, but removeViewAt still
        // runs.
        if (child != null) {
            recyclerView.r(child);
            child.clearAnimation();
        }

        recyclerView.removeViewAt(index);
    }
}
