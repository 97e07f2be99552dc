package unnamed;

/**
 * Configuration of the account service; value selects how the account authenticates.
 */
public final class AccountServiceConfiguration extends ServiceConfiguration {

    public int value;

    public AccountServiceConfiguration() {
        super("2.0.0", 1, true);
    }
}
