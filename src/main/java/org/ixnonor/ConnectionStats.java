package org.ixnonor;

/**
 * Times in milliseconds that one connection attempt took: name lookup, TCP connect, TLS handshake
 * and the first response.
 */
public final class ConnectionStats {

    public final long dnsTime;
    public final long tcpConnectTime;
    public final long tlsConnectTime;
    public final long txnResponseTime;

    public ConnectionStats(long dnsTime, long tcpConnectTime, long tlsConnectTime, long txnResponseTime) {
        this.dnsTime = dnsTime;
        this.tcpConnectTime = tcpConnectTime;
        this.tlsConnectTime = tlsConnectTime;
        this.txnResponseTime = txnResponseTime;
    }
}
