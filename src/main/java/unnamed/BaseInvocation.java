package unnamed;

import java.util.UUID;

/**
 * A request that a peer made on a contact: its id and the contact that receives it.
 */
public abstract class BaseInvocation extends PairResult {
    public final UUID id;
    public final ContactEntry receiver;

    public BaseInvocation(UUID id, ContactEntry receiver) {
        super(id, receiver);
        this.id = id;
        this.receiver = receiver;
    }
}
