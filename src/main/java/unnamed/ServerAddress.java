package unnamed;

public abstract class ServerAddress {

    public final String host;
    public final int port;
    public final int priority;

    public ServerAddress(String host, int port, int priority) {

        this.host = host;
        this.port = port;
        this.priority = priority;
    }

    /**
     * Port 443 is left out: host "a" with port 443 gives "a", and with port 80 gives "a:80".
     */
    public String toUrl() {

        int port = this.port;
        String host = this.host;
        if (port == 443) {
            return host;
        }
        return new StringBuilder(host).append(":").append(port).toString();
    }

    public boolean isSecure() {
        return false;
    }

    /**
     * The name that the server answers to and the addresses (IPv4 and IPv6) that it has when the
     * configuration fixes them, so that no name lookup is needed.
     */
    public String hostname;
    public String primaryAddress;
    public String secondaryAddress;
}
