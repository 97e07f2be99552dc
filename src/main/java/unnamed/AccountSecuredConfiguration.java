package unnamed;

/**
 * A secret configuration kept in the secured preferences under a name; a null value deletes it.
 * With useStore the value goes to the platform key store instead of the encrypted preferences.
 */
public final class AccountSecuredConfiguration {

    public final String name;
    public byte[] value;
    public boolean useStore;

    public AccountSecuredConfiguration(String name, byte[] value) {
        this.name = name;
        this.value = value;
    }
}
