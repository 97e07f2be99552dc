package unnamed;

import java.util.UUID;

/**
 * A request that a peer made on a group: its id and the group that receives it.
 */
public abstract class GroupInvocation extends BaseInvocation {

    public GroupInvocation(UUID id, ContactEntry receiver) {
        super(id, receiver);
    }
}
