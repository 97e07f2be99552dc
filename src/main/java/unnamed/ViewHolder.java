package unnamed;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The tab of the spaces with their search: a row a space with its avatar, those whose name holds
 * the searched text while a search is on; a tap picks the profile of a space.
 */
public class ViewHolder extends BaseFragment {

    // Read by the helper classes of this tab so that this class is loaded before them.
    public static int MARKER, STYLE_VALUE;

    public final ArrayList<ProfileItem> profileItems = new ArrayList<>();
    public View contentView;
    public TextView noResultView;
    public SpaceService spaceService;
    public ProfileAdapter spacesAdapter;
    public SpacesListView spacesView;
    public ProfileListListener profileListener;

    /**
     * The tab is closed: it leaves its screen.
     */
    public void handleClose() {
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
