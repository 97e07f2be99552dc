package unnamed;

/**
 * A statistics report of a peer connection waiting for the answer to the request that sent it;
 * id 0 means not sent yet, so it goes out again.
 */
public final class PendingStat {
    public long id;
    public final Object report;

    public PendingStat(long id, Object report) {
        this.id = id;
        this.report = report;
    }
}
