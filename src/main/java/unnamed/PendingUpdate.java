package unnamed;

/**
 * A statistics update kept while the repository's statistics are being loaded: the object, the
 * counter, and the duration to add or -1 to count one more.
 */
public final class PendingUpdate {

    public final ContactEntry contactEntry;
    public final StatType statType;
    public final long duration;

    public PendingUpdate(ContactEntry contactEntry, StatType statType, long duration) {
        this.contactEntry = contactEntry;
        this.statType = statType;
        this.duration = duration;
    }

    public PendingUpdate(ContactEntry contactEntry, StatType statType) {
        this(contactEntry, statType, -1L);
    }
}
