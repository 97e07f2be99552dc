package unnamed;

import android.app.Activity;

import java.util.ArrayList;
import java.util.UUID;

/**
 * The presenter of the space editor: the spaces of the account, which a deleted space's
 * neighbours are updated from, and the requests that change them.
 */
public class EditSpaceService extends AbstractService implements SpaceObserver {
    public final ArrayList spaces = new ArrayList();

    public EditSpaceService(Object activity, TwinmeContext twinmeContext, Object observer) {
        super("EditSpaceService", activity, twinmeContext, observer);
        this.contextObserver = this;
        twinmeContext.addObserver(this);
    }

    /**
     * The space edited was deleted: its screen closes.
     */
    @Override
    public void onDeleteSpace(long requestId, UUID spaceId) {
        Object activity = this.activity;
        if (activity instanceof Activity) {
            runOnUiThread(((Activity) activity)::finish);
        }
    }
}
