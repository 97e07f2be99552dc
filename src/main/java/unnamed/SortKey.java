package unnamed;

/**
 * A value with the rank that orders it among others (SwitchComparator kind 1, lowest first).
 */
public final class SortKey {
    public final int rank;
    public final Object value;

    public SortKey(int rank, Object value) {
        this.rank = rank;
        this.value = value;
    }
}
