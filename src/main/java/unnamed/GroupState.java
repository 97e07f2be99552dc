package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The state of a service that loads the spaces: the spaces found, the current one, the profiles
 * still to link and the requests it waits for.
 */
public class GroupState extends BaseService {
    public int state;
    public Space space;
    public Space currentSpace;
    public final ArrayList<Space> spaces = new ArrayList<>();
    public ArrayList<Profile> pendingProfiles;
    public final ArrayList<Profile> unlinkedProfiles = new ArrayList<>();
    public final HashMap<Long, Integer> requests = new HashMap<>();
    public final ArrayList items = new ArrayList();
    public ArrayList pending;
    public boolean disconnected;

    public GroupState(String name, TwinmeContext twinmeContext) {
        super(name, null, twinmeContext, null);
    }

    /**
     * A reply changed the state: the next steps run.
     */
    public void refresh() {
        onOperation();
    }

    public void onRequestFailed(int operationId, ErrorCode errorCode, String errorParameter) {
        onError(operationId, errorCode, errorParameter);
    }
}
