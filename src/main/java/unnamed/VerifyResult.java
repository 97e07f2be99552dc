package unnamed;

/**
 * The outcome of a backup check, published to the backup screen: the report of what differs.
 */
public final class VerifyResult {
    public final VerifyReport report;

    public VerifyResult(VerifyReport report) {
        this.report = report;
    }
}
