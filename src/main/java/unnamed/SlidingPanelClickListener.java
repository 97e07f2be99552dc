package unnamed;

import android.view.View;

/**
 * Click handler for a SlidingPanel. An action of 0 calls dispatchStop on the panel's listener and
 * any other value calls start. The listener is read at click time, and nothing happens while it is
 * null.
 */
public final class SlidingPanelClickListener implements View.OnClickListener {

    public final SlidingPanel owner;
    public final byte action;

    public SlidingPanelClickListener(SlidingPanel panel, byte action) {
        this.action = action;

        owner = panel;
    }

    @Override
    public final void onClick(final View v) {
        switch (action) {
            case 0:
                if (owner.listener != null) {
                    owner.listener.dispatchStop();
                }
                break;
            default:
                if (owner.listener != null) {
                    owner.listener.start();
                }
                break;
        }
    }
}
