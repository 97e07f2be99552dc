package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Watches the touches on a row's content for a long press, which opens the row's menu; it takes them, so that it sees each
 * touch to its end (a lift, or the list taking it for a swipe, ends the long press).
 */
public final class ItemTouchListener implements View.OnTouchListener {
    public final PhotoViewHolder holder;
    private GestureDetector detector;

    public ItemTouchListener(PhotoViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (this.detector == null) {
            this.detector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent e) {
                    if (holder.item != null) {
                        holder.longPressed = true;
                        holder.listener.onAttach(holder.item);
                    }
                }
            });
        }
        this.detector.onTouchEvent(event);
        return true;
    }
}
