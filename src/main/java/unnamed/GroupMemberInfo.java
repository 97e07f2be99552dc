package unnamed;

import java.util.UUID;

/**
 * A member of a group as the group screens list it: its member twincode and its name.
 */
public class GroupMemberInfo {

    public final UUID memberTwincodeId;
    public final String name;

    public GroupMemberInfo(UUID memberTwincodeId, String name) {

        this.memberTwincodeId = memberTwincodeId;
        this.name = name;
    }
}
