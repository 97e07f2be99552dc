package unnamed;

import java.util.HashMap;
import java.util.List;

/**
 * What the add-member screen hears from its presenter.
 */
public interface GroupMemberListener {

    void onGetGroupMembers(HashMap groupMembers);

    void onGetGroup(ContactInfo contactInfo, List groupInfos, GroupDescriptor groupDescriptor);

    void onGetSpace(Space space);

    void onGetContacts(List contacts);
}
