package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The conversations tab: its rows, found by conversation id too, and the service that feeds them.
 */
public abstract class BindingHolder extends AppFragment {
    public BaseService conversationService;
    public final ArrayList holders = new ArrayList();
    public final HashMap holdersById = new HashMap();

    /**
     * Redraws the list after rows were added, rebound or removed.
     */
    public abstract void refresh();

    /**
     * Brings the views in line with the settings of the conversations.
     */
    public abstract void updateViews();

    /**
     * A tap on the tab's header item.
     */
    public abstract void onItemClick();
}
