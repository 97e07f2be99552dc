/*
 * Contract for telling whether an SSLSocket is supported and wrapping it in a TlsSocketAdapter.
 */
package unnamed;

import javax.net.ssl.SSLSocket;

public interface SslSocketAdapterFactory {
    boolean matchesSocket(SSLSocket sSLSocket);

    TlsSocketAdapter createAdapter(SSLSocket sSLSocket) throws NoSuchMethodException;
}
