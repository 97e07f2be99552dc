/*
 * Adapts TLS sockets backed by Conscrypt: support is reported from ConscryptProvider.available,
 * and Conscrypt sockets are recognised through Conscrypt.isConscrypt. For those sockets it turns
 * on session tickets, sets the application protocol names from
 * MultiServiceHandler.toProtocolNames, and reads back the negotiated protocol. Sockets of any
 * other kind are left untouched and yield null.
 */
package unnamed;

import java.util.List;

import javax.net.ssl.SSLSocket;

import org.conscrypt.Conscrypt;

public final class ConscryptSocketAdapter implements TlsSocketAdapter {
    public static final ConscryptFactory factory = new ConscryptFactory();

    @Override
    public boolean isSupported() {
        return ConscryptProvider.available;
    }

    @Override
    public boolean matchesSocket(SSLSocket socket) {
        return Conscrypt.isConscrypt(socket);
    }

    @Override
    public void configureTls(SSLSocket socket, String url, List protocols) {
        if (matchesSocket(socket)) {
            Conscrypt.setUseSessionTickets(socket, true);
            Object[] protocolNames = MultiServiceHandler.toProtocolNames(protocols).toArray(new String[0]);
            Conscrypt.setApplicationProtocols(socket, (String[]) protocolNames);
        }
    }

    @Override
    public String getSelectedProtocol(SSLSocket socket) {
        if (matchesSocket(socket)) {
            return Conscrypt.getApplicationProtocol(socket);
        }
        return null;
    }
}
