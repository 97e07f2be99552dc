package unnamed;

import org.evroren.twinme.ui.InfoItemActivity;

/**
 * The presenter of an item info screen; the screen is dropped when it goes away.
 */
public final class InfoItemController {

    public InfoItemActivity activity;

    public InfoItemController(InfoItemActivity activity) {
        this.activity = activity;
    }
}
