package unnamed;

/**
 * What went wrong with a value of the secured preferences: a value moved from the old scheme, or one that no key opens.
 */
public enum KeychainEvent implements CodedError {
    KEYCHAIN_MIGRATION,
    KEYCHAIN_DECRYPT_LEGACY,
    KEYCHAIN_DECRYPT;

    @Override
    public int getCode() {
        return ordinal() + 300;
    }
}
