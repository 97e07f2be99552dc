/*
 * Contract for adapting SSL sockets: it reports support and whether a socket matches, reads the
 * selected protocol, and applies an SNI hostname and protocol list.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLSocket;

public interface TlsSocketAdapter {
    boolean isSupported();

    boolean matchesSocket(SSLSocket sslSocket);

    String getSelectedProtocol(SSLSocket sslSocket) throws NoSuchMethodException;

    void configureTls(SSLSocket sslSocket, String sniHostname, List protocols) throws IOException, NoSuchMethodException;
}
