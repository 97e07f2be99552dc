package org.ixnonor;

/**
 * Times of the steps of one connect, in milliseconds: name lookup, TCP connect, TLS handshake
 * and the first answer.
 */
public class ConnectionStats {
    public long dnsTime;
    public long tcpConnectTime;
    public long tlsConnectTime;
    public long txnResponseTime;
}
