/*
 * Each touch down sets longPressPending and posts a delayed task after the system long-press
 * timeout. Up or cancel clears the flag, but the posted task stays queued. Returning false lets
 * the view's other handlers receive every event.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Turns a press held over a row's content into a long click on the view found under the finger.
 */
public final class LongPressDetector implements View.OnTouchListener {

    public final PhotoViewHolder container;
    public boolean longPressPending;

    public LongPressDetector(PhotoViewHolder container) {
        this.container = container;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                longPressPending = true;
                // The event is copied with obtain because the system may recycle the original
                // after dispatch.
                view.postDelayed(new DispatchTask2(this, MotionEvent.obtain(event), (byte) 13), ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                longPressPending = false;
                break;
            default:
                break;
        }
        return false;
    }
}
