package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gestures on the floating call view (kind 1): a tap opens the call screen; the other gestures
 * are left to the view's dragging.
 */
public final class FloatingGestureListener extends GestureDetector.SimpleOnGestureListener {

    public final CallFloatingView view;
    public final byte kind;

    public FloatingGestureListener(CallFloatingView view, byte kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        if (kind == 1) {
            view.onInCallClick();
            return true;
        }
        return super.onSingleTapConfirmed(event);
    }
}
