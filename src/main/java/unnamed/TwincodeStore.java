package unnamed;

/**
 * The twincode tables as a recovery of the inbound twincodes reads and writes them, and where their errors go.
 */
public final class TwincodeStore {
    public final ProviderContext reporter;
    public final Database database;

    public TwincodeStore(ProviderContext reporter, Database database) {
        this.reporter = reporter;
        this.database = database;
    }

    public Transaction openSession() {
        return new Transaction(this.database.schema);
    }
}
