/*
 * Feeds RecyclerView touch events into a shared TouchHelper so list items can be dragged or
 * swiped. onInterceptTouchEvent starts each gesture on ACTION_DOWN, possibly taking over an item
 * whose swipe is still pending, and returns whether an item is selected; onTouchEvent then moves
 * the selected item until the pointer lifts or the gesture is cancelled. Both share the helper's
 * active pointer id, with -1 meaning none, its start point, velocity tracker and selection.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class TouchHelperListener implements RecyclerTouchListener {
    public final TouchHelper helper;

    public TouchHelperListener(TouchHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onTouchEvent(MotionEvent motionEvent) {
        TouchHelper container = this.helper;
        // Run directly on each move after removing any copy already posted to the RecyclerView, so
        // a posted copy does not run as well.
        DispatchTask4 delayTask = container.scrollTask;
        container.gestureDetector.onTouchEvent(motionEvent);
        VelocityTracker velocityTracker = container.velocityTracker;
        if (velocityTracker != null) {
            velocityTracker.addMovement(motionEvent);
        }
        // While no pointer is active the event only feeds the gesture detector and velocity
        // tracker.
        if (container.activePointerId != -1) {
            int eventAction = motionEvent.getActionMasked();
            int activePointerIndex = motionEvent.findPointerIndex(container.activePointerId);
            // findPointerIndex gives -1 when the active pointer is absent from this event; then
            // processMove is skipped and a move below is ignored.
            if (activePointerIndex >= 0) {
                container.processMove(eventAction, activePointerIndex, motionEvent);
            }
            RecyclerView.ViewHolder viewHolder = container.selected;
            if (viewHolder != null) {
                int i = 0;
                // ACTION_UP and ACTION_CANCEL fall through to the reset after this chain, dropping
                // the selection and active pointer; cancel clears the velocity tracker first.
                // Other actions return without resetting.
                if (eventAction != MotionEvent.ACTION_UP) {
                    if (eventAction != MotionEvent.ACTION_MOVE) {
                        if (eventAction != MotionEvent.ACTION_CANCEL) {
                            if (eventAction != MotionEvent.ACTION_POINTER_UP) {
                                return;
                            } else {
                                // When the active pointer lifts, tracking passes to a pointer
                                // still down: index 1 if the lifted one was at index 0, otherwise
                                // index 0. A non-active pointer lifting changes nothing.
                                int actionIndex = motionEvent.getActionIndex();
                                if (motionEvent.getPointerId(actionIndex) == container.activePointerId) {
                                    if (actionIndex == 0) {
                                        i = 1;
                                    }
                                    container.activePointerId = motionEvent.getPointerId(i);
                                    container.updateDrag(container.selectedFlags, actionIndex, motionEvent);
                                }
                                return;
                            }
                        } else {
                            VelocityTracker velocityTracker2 = container.velocityTracker;
                            if (velocityTracker2 != null) {
                                velocityTracker2.clear();
                            }
                        }
                    } else if (activePointerIndex >= 0) {
                        // Each move updates the drag offset, lets the helper reposition the item
                        // and redraws the list.
                        container.updateDrag(container.selectedFlags, activePointerIndex, motionEvent);
                        container.moveViewTo(viewHolder);
                        container.recyclerView.removeCallbacks(delayTask);
                        delayTask.run();
                        container.recyclerView.invalidate();
                        return;
                    } else {
                        return;
                    }
                }
                container.select(null, 0);
                container.activePointerId = -1;
            }
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        TouchHelper container = this.helper;
        container.gestureDetector.onTouchEvent(motionEvent);
        PendingSwipe swipe = null;
        int action = motionEvent.getActionMasked();
        switch (action) {
            // Case 0 is ACTION_DOWN: a new gesture records its pointer and start point and
            // replaces the velocity tracker.
            case 0:
                container.activePointerId = motionEvent.getPointerId(0);
                container.initialX = motionEvent.getX();
                container.initialY = motionEvent.getY();
                VelocityTracker velocityTracker2 = container.velocityTracker;
                if (velocityTracker2 != null) {
                    velocityTracker2.recycle();
                }
                container.velocityTracker = VelocityTracker.obtain();
                if (container.selected == null) {
                    ArrayList<PendingSwipe> pendingSwipes = container.pendingSwipes;
                    if (!pendingSwipes.isEmpty()) {
                        View view = container.findChildView(motionEvent);
                        // Searches pending swipes from the end of the list for one whose item view
                        // is under the touch.
                        for (int size = pendingSwipes.size() - 1; size >= 0; size--) {
                            PendingSwipe candidate = (PendingSwipe) pendingSwipes.get(size);
                            if (candidate.holder.itemView == view) {
                                swipe = candidate;
                                break;
                            }
                        }
                    }
                    if (swipe != null) {
                        RecyclerView.ViewHolder holder = swipe.holder;
                        // Shifting the start point makes the drag begin at the item's existing
                        // offset: touching at x 100 with dx 40 sets initialX to 60, an offset of
                        // 40 before any move.
                        container.initialX -= swipe.dx;
                        container.initialY -= swipe.dy;
                        container.endRecoverAnimation(holder, true);
                        // Any running recovery animation for the item ends first, and a view still
                        // awaiting recovery is cleared before it is selected again.
                        if (container.recoverViews.remove(holder.itemView)) {
                            ItemTouchCallback.clearView(holder);
                        }
                        container.select(holder, swipe.flag);
                        container.updateDrag(container.selectedFlags, 0, motionEvent);
                    }
                    break;
                }
                break;
            default:
                // Action 1 is ACTION_UP and 3 is ACTION_CANCEL; both end the gesture.
                if (action == 3 || action == 1) {
                    container.activePointerId = -1;
                    container.select(null, 0);
                } else {
                    int i = container.activePointerId;
                    if (i != -1) {
                        int index = motionEvent.findPointerIndex(i);
                        if (index >= 0) {
                            container.processMove(action, index, motionEvent);
                        }
                    }
                }
                break;
        }
        // Added after the switch, so a tracker created on ACTION_DOWN already includes the down
        // event.
        VelocityTracker velocityTracker = container.velocityTracker;
        if (velocityTracker != null) {
            velocityTracker.addMovement(motionEvent);
        }
        return container.selected != null;
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallow) {
        // Only a request to forbid interception matters, and it drops the current selection.
        if (!disallow) {
            return;
        }
        this.helper.select(null, 0);
    }
}
