package unnamed;

/**
 * The running engine with the account state it saves under its configuration key.
 */
public final class ServiceConfigHolder {

    public final AbstractEvrorenImpl evrorenImpl;
    public final String configurationKey;
    public final AccountState accountState = new AccountState();
    public volatile boolean configured;

    public ServiceConfigHolder(AbstractEvrorenImpl evrorenImpl, String configurationKey) {
        this.evrorenImpl = evrorenImpl;
        this.configurationKey = configurationKey;
    }
}
