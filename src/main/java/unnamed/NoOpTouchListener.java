/*
 * Touch listener that never consumes an event: onTouch returns false for every kind value, so each
 * touch goes on to the view's own handling.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

public final class NoOpTouchListener implements View.OnTouchListener {
    public final byte kind;

    public NoOpTouchListener(byte b) {
        this.kind = b;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (kind) {
            case 0:
                return false;
            default:
                return false;
        }
    }
}
