package unnamed;

/**
 * The keys of InitialExtras that LoadState fills in.
 */
public final class ServiceKeys {
    // The name a kept service is stored under.
    public static final ExtrasKey SERVICE_KEY = new ExtrasKey("service key");

    private ServiceKeys() {
    }
}
