/*
 * Gesture listener that lets a long press start a drag in a TouchHelper. On a long press it finds
 * the child view under the touch and that child's holder, and checks the holder's drag bits. If
 * the first pointer is the active pointer, it records the press point as the drag origin and
 * selects the holder with action 2. longPressEnabled switches the whole behaviour off.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Default gesture listener for RecyclerView which implements long press to initiate drag.
 */
public final class LongPressDragListener extends GestureDetector.SimpleOnGestureListener {

    public final TouchHelper touchHelper;

    /**
     * Starts true; while false, onLongPress ignores every press.
     */
    public boolean longPressEnabled;

    public LongPressDragListener(TouchHelper touchHelper) {

        super();

        this.longPressEnabled = true;
        this.touchHelper = touchHelper;
    }

    @Override
    public final boolean onDown(MotionEvent motionEvent) {

        // Claims every down event; GestureDetector.onTouchEvent returns this value to its caller.
        return true;
    }

    @Override
    public final void onLongPress(MotionEvent motionEvent) {

        if (this.longPressEnabled) {

            TouchHelper touchHelper = this.touchHelper;

            View child = touchHelper.findChildView(motionEvent);
            if (child != null) {

                androidx.recyclerview.widget.RecyclerView.ViewHolder holder = touchHelper.recyclerView.N(child);

                if (holder != null) {

                    ItemCallback callback = touchHelper.callback;
                    RecyclerView recyclerView = touchHelper.recyclerView;
                    // Flags are first made absolute for the layout direction; any bit under mask
                    // 0xff0000 allows the drag.
                    boolean hasDragFlag = (
                            callback.getAbsoluteFlags(callback.getAllFlags(recyclerView, holder), recyclerView.getLayoutDirection()) & 0xff0000
                    ) != 0;

                    if (hasDragFlag) {

                        // Only a press made by the pointer the helper is already tracking starts a
                        // drag.
                        if (motionEvent.getPointerId(0) == touchHelper.activePointerId) {

                            int actionIndex = motionEvent.findPointerIndex(touchHelper.activePointerId);
                            float x = motionEvent.getX(actionIndex);
                            float y = motionEvent.getY(actionIndex);
                            touchHelper.initialX = x;
                            touchHelper.initialY = y;
                            // Offsets start at zero so the drag is measured from the press point.
                            touchHelper.dx = 0.0f;
                            touchHelper.dy = 0.0f;
                            touchHelper.selectViewHolder(holder, 2);
                        }
                    }
                }
            }
        }
    }
}
