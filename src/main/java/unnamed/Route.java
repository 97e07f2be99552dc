/*
 * Pairs an address with a socket address built from its URL's host and port. The address is
 * compared by identity and the socket address by value, so equal routes match in sets.
 */
package unnamed;

import java.net.InetSocketAddress;
import java.util.Objects;

/**
 * One way to reach an address: the socket address a connection is opened to.
 */
public final class Route {

    public final Address address;

    public final InetSocketAddress socketAddress;

    public Route(Address address) {
        this.address = address;
        // The InetSocketAddress constructor tries to resolve the host name when the route is
        // built.
        this.socketAddress = new InetSocketAddress(address.url.host, address.url.port);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Route && ((Route) other).address == address
                && Objects.equals(((Route) other).socketAddress, socketAddress);
    }

    @Override
    public int hashCode() {
        return 31 * address.hashCode() + socketAddress.hashCode();
    }
}
