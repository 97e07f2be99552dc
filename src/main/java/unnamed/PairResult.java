package unnamed;

import java.util.UUID;

/**
 * What a peer's invocation comes to once processed: its id and the relation it acts on.
 */
public abstract class PairResult {
    public final UUID invocationId;
    public final ContactEntry relation;

    public PairResult(UUID invocationId, ContactEntry relation) {
        this.invocationId = invocationId;
        this.relation = relation;
    }
}
