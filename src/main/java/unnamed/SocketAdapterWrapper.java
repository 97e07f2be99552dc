/*
 * TLS socket adapter that creates its real adapter lazily from the factory the first time a
 * matching socket arrives. It caches that adapter and forwards configureTls and
 * getSelectedProtocol to it. Without an adapter, configureTls does nothing and getSelectedProtocol
 * returns null.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLSocket;

public final class SocketAdapterWrapper implements TlsSocketAdapter {
    public TlsSocketAdapter delegate;
    public final SslSocketAdapterFactory provider;

    public SocketAdapterWrapper(SslSocketAdapterFactory sslSocketAdapterFactory) {
        this.provider = sslSocketAdapterFactory;
    }

    @Override
    public final void configureTls(SSLSocket socket, String str, List list) throws IOException, NoSuchMethodException {
        TlsSocketAdapter adapter = resolveDelegate(socket);
        if (adapter != null) {
            adapter.configureTls(socket, str, list);
        }
    }

    @Override
    public final String getSelectedProtocol(SSLSocket socket) throws NoSuchMethodException {
        TlsSocketAdapter adapter = resolveDelegate(socket);
        if (adapter != null) {
            return adapter.getSelectedProtocol(socket);
        }
        return null;
    }

    @Override
    public final boolean isSupported() {
        return true;
    }

    @Override
    public final boolean matchesSocket(SSLSocket socket) {
        return this.provider.matchesSocket(socket);
    }

    /**
     * Synchronized so that concurrent first calls create one delegate. Once set, the delegate is
     * returned for every later socket without rechecking matchesSocket; a non-matching first
     * socket leaves it null, so a later socket can still create it.
     */
    public final synchronized TlsSocketAdapter resolveDelegate(SSLSocket socket) throws NoSuchMethodException {
        if (this.delegate == null && this.provider.matchesSocket(socket)) {
            this.delegate = this.provider.createAdapter(socket);
        }
        return this.delegate;
    }
}
