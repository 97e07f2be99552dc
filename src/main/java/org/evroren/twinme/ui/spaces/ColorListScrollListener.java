/*
 * Sits in front of a RecyclerView's touch stream and feeds every event to a GestureDetector whose
 * listener answers true only on a single tap-up. For that up event it finds the cell under the
 * finger and hands its adapter position to BaseMenuSelectColorView.onColorClick. Every other event
 * returns false, so the list keeps handling it.
 */
package org.evroren.twinme.ui.spaces;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.TwinmeActivity;

/**
 * Passes a single tap on a palette cell to the menu; scrolls of the list go on untouched.
 */
public class ColorListScrollListener implements RecyclerView.OnItemTouchListener {

    private final RecyclerView recyclerView;
    private final BaseMenuSelectColorView menuView;
    private final GestureDetector gestureDetector;

    public ColorListScrollListener(TwinmeActivity activity, RecyclerView recyclerView, BaseMenuSelectColorView menuView) {

        this.recyclerView = recyclerView;
        this.menuView = menuView;
        // Only onSingleTapUp is overridden to return true; the other callbacks keep their default
        // false.
        this.gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(@NonNull MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {

        // The detector answers true only for the up event that ends a single tap.
        if (!this.gestureDetector.onTouchEvent(e)) {
            return false;
        }
        // The event's coordinates are relative to the RecyclerView, which is what
        // findChildViewUnder expects.
        View child = this.recyclerView.findChildViewUnder(e.getX(), e.getY());
        // A tap on the gap between cells, or on a child without an adapter position, gives
        // NO_POSITION.
        int position = child == null ? RecyclerView.NO_POSITION : this.recyclerView.getChildAdapterPosition(child);
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        this.menuView.onColorClick(position);
        // Returning true intercepts the rest of the stream, which then goes to the empty
        // onTouchEvent.
        return true;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
