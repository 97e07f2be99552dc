package unnamed;

import org.evroren.twinme.ui.mainActivity.MainActivity;

/**
 * The owner of the main screen's list of spaces, as its row listeners find it through the adapter:
 * the screen whose current space a tap switches and from which a long tap opens the space.
 */
public final class ProfileListAdapterOwner {
    public final MainActivity activity;

    public ProfileListAdapterOwner(MainActivity activity) {
        this.activity = activity;
    }
}
