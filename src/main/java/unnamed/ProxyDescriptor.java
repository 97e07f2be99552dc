package unnamed;

/**
 * A proxy through which the app reaches the server, as its screen shows it: its address, which
 * its link and QR code carry.
 */
public abstract class ProxyDescriptor extends ServerAddress {

    public ProxyDescriptor(String host, int port, int priority) {

        super(host, port, priority);
    }
}
