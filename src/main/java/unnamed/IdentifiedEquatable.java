package unnamed;

/**
 * Equality and hash depend only on identity, so changes of different subclasses with the same
 * TableRowId are equal. identity must be non-null, or equals and hashCode throw.
 */
public abstract class IdentifiedEquatable implements Change {
    public final TableRowId identity;
    
    public IdentifiedEquatable(TableRowId identity) {
        this.identity = identity;
    }

    @Override
    public final TableRowId getConversationId() {
        return this.identity;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj instanceof IdentifiedEquatable) {
            return this.identity.equals(((IdentifiedEquatable) obj).identity);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return this.identity.hashCode();
    }

    @Override
    public final boolean involves(Participant participant) {
        return CommonUtils.isParticipantOf(this, participant);
    }
}
