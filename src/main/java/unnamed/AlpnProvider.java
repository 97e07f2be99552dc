/*
 * Adapts a Bouncy Castle JSSE socket for ALPN. It reports availability from a shared static flag
 * and writes the offered protocol names into the socket's parameters. It also reads back the
 * negotiated protocol, turning an empty answer into null. configureTls changes a socket only when
 * matchesSocket accepts it.
 */
package unnamed;

import java.util.List;

import javax.net.ssl.SSLSocket;

import org.bouncycastle.jsse.BCSSLParameters;
import org.bouncycastle.jsse.BCSSLSocket;

public final class AlpnProvider implements TlsSocketAdapter {
    public static final AlpnProviderFactory DEFAULT_PROVIDER = new AlpnProviderFactory();

    @Override
    public final boolean isSupported() {
        return BouncyCastleAvailability.isSupported;
    }

    @Override
    public final boolean matchesSocket(SSLSocket socket) {
        return false;
    }

    @Override
    public final void configureTls(SSLSocket bcSslSocket, String callerId, List supportedProtocols) {
        // The cast to BCSSLSocket on the next line depends on this check having accepted the
        // socket.
        if (this.matchesSocket(bcSslSocket)){
            BCSSLSocket bcSSLSocket =  (BCSSLSocket)bcSslSocket;
            BCSSLParameters bcJsseParameters = bcSSLSocket.getParameters();
            PlatformAccess platform = PlatformAccess.INSTANCE;
            // The protocol list is turned into names and set on the fetched parameters, which are
            // then written back to the socket by setParameters.
            bcJsseParameters.setApplicationProtocols((String[]) MultiServiceHandler.toProtocolNames(supportedProtocols).toArray(new String[0]));
            bcSSLSocket.setParameters(bcJsseParameters);
        }
    }

    @Override
    public final String getSelectedProtocol(SSLSocket bcSslSocket) {
        String applicationProtocol = ((BCSSLSocket) bcSslSocket).getApplicationProtocol();
        // Both a null and an empty protocol from the socket come back as null, so callers test for
        // only one "nothing negotiated" value.
        return applicationProtocol == null || applicationProtocol.equals("") ? null : applicationProtocol;
    }
}
