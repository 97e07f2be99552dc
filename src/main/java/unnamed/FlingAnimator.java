package unnamed;

import android.widget.ListView;

/**
 * Scrolls a drop-down list by itself while a drag rests near its edge: each frame moves it by the
 * envelope's level times the time since the last frame.
 */
public final class FlingAnimator {
    public final PopupListView view;
    /** The list that is scrolled; the same list as view. */
    public final ListView scroller;
    public final PulseEnvelope envelope = new PulseEnvelope();
    public boolean running;
    public boolean starting;
    /** A cancel event still has to reach the list before it is scrolled. */
    public boolean cancelPending;

    public FlingAnimator(PopupListView view) {
        this.view = view;
        this.scroller = view;
    }

    /** The list can still move in the direction the envelope drives it. */
    public boolean canContinue() {
        int direction = (int) Math.signum(envelope.endLevel);
        return direction != 0 && scroller.canScrollList(direction);
    }
}
