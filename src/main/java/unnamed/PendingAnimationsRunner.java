/*
 * Runs one batch of pending RecyclerView item animations held by an ItemAnimator: kind 0 handles
 * moves, kind 1 handles changes, and any other value handles additions. For each entry it starts a
 * ViewPropertyAnimator with the animator's matching duration, adds the holder to the animator's
 * running list for that kind, and attaches a listener for the animation. After starting every
 * entry it empties the batch and drops it from the animator's list of pending batches.
 */
package unnamed;

import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class PendingAnimationsRunner implements Runnable {
    public final byte kind;
    public final ItemAnimator itemAnimator;
    public final ArrayList items;

    public PendingAnimationsRunner(ItemAnimator itemAnimator, ArrayList arrayList, byte b) {
        this.kind = b;
        this.itemAnimator = itemAnimator;
        this.items = arrayList;
    }

    @Override
    public final void run() {
        byte b = this.kind;
        int i = 0;
        ArrayList arrayList = this.items;
        ItemAnimator itemAnimator = this.itemAnimator;
        switch (b) {
            case 0:
                int size = arrayList.size();
                while (i < size) {
                    Object item = arrayList.get(i);
                    i++;
                    MoveInfo moveInfo = (MoveInfo) item;
                    RecyclerView.ViewHolder viewHolder = moveInfo.holder;
                    int fromX = moveInfo.fromX;
                    int fromY = moveInfo.fromY;
                    int toX = moveInfo.toX;
                    int toY = moveInfo.toY;
                    itemAnimator.getClass();
                    View view = viewHolder.itemView;
                    int deltaX = toX - fromX;
                    int deltaY = toY - fromY;
                    // Only axes that moved are animated back to zero translation; for example,
                    // from (10,20) to (10,50) gives deltaX 0 and deltaY 30, so only translationY
                    // animates.
                    if (deltaX != 0) {
                        view.animate().translationX(0.0f);
                    }
                    if (deltaY != 0) {
                        view.animate().translationY(0.0f);
                    }
                    ViewPropertyAnimator animate = view.animate();
                    itemAnimator.moveAnimations.add(viewHolder);
                    // The deltas, view and animator go to the listener with the move duration.
                    animate.setDuration(itemAnimator.moveDuration).setListener(new MoveAnimatorListener(itemAnimator, viewHolder, deltaX, view, deltaY, animate)).start();
                }
                arrayList.clear();
                // The batch is emptied and then removed from movesList.
                itemAnimator.movesList.remove(arrayList);
                return;
            case 1:
                int size2 = arrayList.size();
                while (i < size2) {
                    Object item = arrayList.get(i);
                    i++;
                    ChangeInfo2 changeInfo = (ChangeInfo2) item;
                    ArrayList changeAnimations = itemAnimator.changeAnimations;
                    long changeDuration = itemAnimator.changeDuration;
                    RecyclerView.ViewHolder oldHolder = changeInfo.oldHolder;
                    View oldView = oldHolder == null ? null : oldHolder.itemView;
                    RecyclerView.ViewHolder newHolder = changeInfo.newHolder;
                    // Either holder can be null, and each side that exists is animated on its own.
                    View newView = newHolder != null ? newHolder.itemView : null;
                    if (oldView != null) {
                        ViewPropertyAnimator duration = oldView.animate().setDuration(changeDuration);
                        changeAnimations.add(changeInfo.oldHolder);
                        // The old view slides by the change delta while fading out; for example,
                        // fromX 0 and toX 100 translate it by 100.
                        duration.translationX(changeInfo.toX - changeInfo.fromX);
                        duration.translationY(changeInfo.toY - changeInfo.fromY);
                        duration.alpha(0.0f).setListener(new ChangeAnimatorListener(itemAnimator, changeInfo, duration, oldView, (byte) 0)).start();
                    }
                    if (newView != null) {
                        ViewPropertyAnimator newAnimator = newView.animate();
                        changeAnimations.add(changeInfo.newHolder);
                        // The new view returns to zero translation and full opacity over the same
                        // duration as the old one.
                        newAnimator.translationX(0.0f).translationY(0.0f).setDuration(changeDuration).alpha(1.0f).setListener(new ChangeAnimatorListener(itemAnimator, changeInfo, newAnimator, newView, (byte) 1)).start();
                    }
                }
                arrayList.clear();
                // The batch is emptied and then removed from changesList.
                itemAnimator.changesList.remove(arrayList);
                return;
            default:
                int size3 = arrayList.size();
                while (i < size3) {
                    Object item = arrayList.get(i);
                    i++;
                    RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) item;
                    itemAnimator.getClass();
                    View view = holder.itemView;
                    ViewPropertyAnimator animator = view.animate();
                    itemAnimator.addAnimations.add(holder);
                    // Each added view fades to alpha 1 over addDuration.
                    animator.alpha(1.0f).setDuration(itemAnimator.addDuration).setListener(new AddAnimatorListener(itemAnimator, holder, view, animator)).start();
                }
                arrayList.clear();
                // The batch is emptied and then removed from additionsList.
                itemAnimator.additionsList.remove(arrayList);
                return;
        }
    }
}
