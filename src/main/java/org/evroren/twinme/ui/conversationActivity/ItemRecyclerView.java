/*
 * A RecyclerView whose dragging can be switched off: while scrollEnabled is false, move events are
 * consumed before they reach the list or its rows.
 */
package org.evroren.twinme.ui.conversationActivity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class ItemRecyclerView extends RecyclerView {

    public boolean scrollEnabled = true;

    public ItemRecyclerView(Context context) {
        super(context);
    }

    public ItemRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnable(boolean enableScroll) {

        scrollEnabled = enableScroll;

    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_MOVE is blocked; down and up events still dispatch, so taps on rows keep
        // working while scrolling is off.
        if (event.getAction() == MotionEvent.ACTION_MOVE && !scrollEnabled) {
            // If scrolling is disabled, do not propagate the touch event
            return true;
        }
        return super.dispatchTouchEvent(event);
    }
}
