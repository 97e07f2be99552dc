package unnamed;

import java.util.HashMap;
import java.util.List;

/**
 * What the group member screen hears from the group service about contacts and members.
 */
public interface GroupMemberCallback {

    void onGetContacts(List contacts);

    void onGetGroupMemberInfoList(HashMap memberInfos);
}
