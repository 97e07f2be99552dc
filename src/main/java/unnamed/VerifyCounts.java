package unnamed;

/**
 * For one UUID of a verify report, how many items were found added, deleted, modified and up to
 * date.
 */
public final class VerifyCounts {
    public final int added;
    public final int deleted;
    public final int modified;
    public final int upToDate;

    public VerifyCounts(int added, int deleted, int modified, int upToDate) {
        this.added = added;
        this.deleted = deleted;
        this.modified = modified;
        this.upToDate = upToDate;
    }
}
