package unnamed;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

/**
 * Every URI connects directly via Proxy.NO_PROXY. connectFailed has nothing to update, so it
 * ignores failures.
 */
public final class NoProxySelector extends ProxySelector {

    public static final NoProxySelector INSTANCE = new NoProxySelector();

    @Override
    public void connectFailed(URI uri, SocketAddress address, IOException e) {
    }

    @Override
    public List select(URI uri) {

        // A null uri goes to Log2.throwIllegalArgument; the null return is reached only if that call
        // returns.
        if (uri != null) {
            return ShortcutUtils.singletonList(Proxy.NO_PROXY);
        }
        Log2.throwIllegalArgument("uri must not be null");
        return null;

    }
}
