package unnamed;

import java.util.ArrayList;

/**
 * The presenter of the space editor: the spaces of the account, which a deleted space's
 * neighbours are updated from, and the requests that change them.
 */
public class EditSpaceService extends AbstractService {
    public final ArrayList spaces = new ArrayList();

    public EditSpaceService(Object activity, TwinmeContext twinmeContext, Object observer) {
        super("EditSpaceService", activity, twinmeContext, observer);
    }
}
