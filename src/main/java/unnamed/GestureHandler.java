/*
 * Gesture listener for a CallScreen whose kind picks the gestures it handles: kind 0 takes single
 * and double taps, kind 1 takes flings, and all other gestures fall back to the default listener.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class GestureHandler extends GestureDetector.SimpleOnGestureListener {

    public final CallScreen host;
    public final byte kind;

    public GestureHandler(CallScreen host, byte kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public boolean onDoubleTap(final MotionEvent e) {

        switch (this.kind) {
            case 0:
                // In display mode 2 the pending double-tap flag is cleared and the service
                // disabled before the controller acts; returning true marks the tap as consumed.
                if (this.host.displayMode == 2) {

                    this.host.doubleTapPending = false;
                    this.host.service.setEnabled(false);
                }
                this.host.controller.handleDoubleTap();
                return true;
            default:
                return super.onDoubleTap(e);
        }
    }

    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {

        if (this.kind != 1) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        CallScreenController controller = this.host.controller;

        // A positive velocityY means the finger moved down the screen, since Android's y axis
        // grows downward; zero is handled as up.
        if (velocityY > 0.0f) {
            controller.handleFlingDown();
        } else {
            controller.handleFlingUp();
        }
        // The fling is acted on, but the base listener's result is still returned.
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onSingleTapConfirmed(final MotionEvent e) {

        switch (this.kind) {
            case 0:
                if (this.host.displayMode == 2) {
                    this.host.singleTapPending = false;
                }
                this.host.controller.handleSingleTap();
                return true;
            default:
                return super.onSingleTapConfirmed(e);
        }
    }
}
