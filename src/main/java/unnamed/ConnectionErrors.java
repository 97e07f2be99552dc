package unnamed;

/**
 * The transport's error counters since they were last flushed, one per step of a connect.
 */
public final class ConnectionErrors {
    public int dnsErrors;
    public int tcpErrors;
    public int tlsErrors;
    public int txnErrors;
    public int tlsVerifyErrors;
    public int tlsHostErrors;
    public int proxyErrors;
    public int wsCount;
}
