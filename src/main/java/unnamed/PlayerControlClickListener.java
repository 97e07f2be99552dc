/*
 * Click listener for a MapCardView's player controls. The action byte fixed at construction picks
 * the controller call: 0 closes, 1 goes to previous, 2 toggles play/pause and 3 goes to next.
 */
package unnamed;

import android.view.View;

public final class PlayerControlClickListener implements View.OnClickListener {
    public final byte action;
    public final MapCardView host;

    @Override
    public final void onClick(View view) {
        byte action = this.action;
        final MapCardView host = this.host;

        switch (action) {
            case 0: {
                host.controller.onCloseClicked();
                return;
            }
            case 1: {
                host.controller.onPreviousClicked();
                return;
            }
            case 2: {
                host.controller.onPlayPauseClicked();
                return;
            }
            case 3: {
                host.controller.onNextClicked();
                return;
            }
            // Any other action value toggles fullscreen according to the host's current display
            // mode.
            default:
                if (host.displayMode == DisplayMode.FULLSCREEN) {
                    host.controller.exitFullscreen();
                } else {
                    host.controller.enterFullscreen();
                }
        }
    }

    public PlayerControlClickListener(MapCardView host, byte action) {
        this.action = action;
        this.host = host;
    }
}
