package unnamed;

/**
 * The settings an HttpClient is made from.
 */
public final class HttpClientBuilder {
    /**
     * Where the client's host names are looked up; null for the system's lookup.
     */
    public DelegateAdapter factory;
    public long timeoutMillis = 10000L;
}
