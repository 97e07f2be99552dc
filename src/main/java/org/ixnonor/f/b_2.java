package org.ixnonor.f;

/**
 * A server endpoint: its address bytes (IPv4 or IPv6, empty when the host name is to be resolved),
 * its port, the host name that the server answers to and a name for the logs.
 */
public class b_2 {
    private final byte[] address;
    private final int port;
    private final String hostName;
    private final String name;

    public b_2(byte[] address, int port, String hostName, String name) {
        this.address = address;
        this.port = port;
        this.hostName = hostName;
        this.name = name;
    }

    public byte[] a() {
        return address;
    }

    public int b() {
        return port;
    }

    public String c() {
        return hostName;
    }

    public String d() {
        return name;
    }
}
