package unnamed;

import java.util.List;

import org.evroren.twinme.ui.InfoItemActivity;

/**
 * Loads the avatar of a group for the info screen of an item, with the items shown for it; the
 * activity is null once the screen is gone.
 */
public class InfoItemPresenter {

    public InfoItemActivity activity;
    public final Group group;
    public final List items;

    public InfoItemPresenter(InfoItemActivity activity, Group group, List items) {
        this.activity = activity;
        this.group = group;
        this.items = items;
    }
}
