package unnamed;

import java.net.UnknownHostException;
import java.util.List;

/**
 * Finds the addresses of a host name.
 */
public interface HostResolver {

    List lookup(String hostname) throws UnknownHostException;
}
