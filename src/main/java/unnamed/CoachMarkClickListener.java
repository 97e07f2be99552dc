/*
 * Click handler for a CoachMarkView that sends the click to its listener according to a type byte
 * fixed at construction.
 */
package unnamed;

import android.view.View;

import org.evroren.twinme.utils.coachmark.CoachMarkView;

public final class CoachMarkClickListener implements View.OnClickListener {
    public final byte type;
    public final CoachMarkView coachMark;

    public CoachMarkClickListener(CoachMarkView coachMarkView, byte b) {
        this.type = b;
        this.coachMark = coachMarkView;
    }

    @Override
    public final void onClick(View view) {
        byte b = this.type;
        CoachMarkView coachMarkView = this.coachMark;
        // Type 0 triggers the action callback; every other value, not just 1, is treated as a
        // close.
        switch (b) {
            case 0:
                int i = CoachMarkView.MARKER;
                coachMarkView.listener.onActionClick();
                return;
            default:
                int i2 = CoachMarkView.MARKER;
                coachMarkView.listener.onCloseClick();
                return;
        }
    }
}
