/*
 * Hooks Conscrypt into the TLS setup when the library is present and at a supported version. The
 * static block sets `available` once, at class load. Each instance creates its own Conscrypt
 * provider, and createSocketFactory builds its TLS context from that provider. configureProtocols
 * turns on session tickets and advertises the protocol ids, without HTTP/1.0, for negotiation, and
 * getSelectedProtocol reads back the one chosen. getDefaultTrustManager loads the platform default
 * X509 trust manager and attaches a hostname verifier to it. Failures are rethrown unchanged
 * without checked-exception wrapping.
 */
package unnamed;

import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.conscrypt.Conscrypt;
import org.conscrypt.ConscryptHostnameVerifier;

public final class ConscryptProvider extends ProtocolConstants {
    public static final boolean available;
    public final Provider provider;

    static {
        boolean isAvailable = false;
        try {
            ClassLoader classLoader = ConscryptSupport.class.getClassLoader();
            // Loading the class with initialize=false only probes that it exists. If the library
            // is absent this throws, so `available` stays false before any Conscrypt method is
            // touched.
            java.lang.Class.forName("org.conscrypt.Conscrypt$Version", false, classLoader);
            if (Conscrypt.isAvailable() && ConscryptSupport.isSupportedVersion()) {
                isAvailable = true;
            }
        } catch (NoClassDefFoundError | ClassNotFoundException e) {
            // Conscrypt not available
        }
        available = isAvailable;
    }

    public ConscryptProvider() {
        this.provider = Conscrypt.newProvider();
    }

    /**
     * Leaves sockets that Conscrypt does not own untouched. Every list element must be an
     * HttpProtocol, or the casts throw ClassCastException.
     */
    @Override
    public final void configureProtocols(SSLSocket socket, String hostname, List protocols) {
        if (Conscrypt.isConscrypt(socket)) {
            Conscrypt.setUseSessionTickets(socket, true);
            List filtered = new ArrayList();
            for (Object p : protocols) {
                // Drops HTTP_1_0 and keeps the original order. For example, [HTTP_1_0, HTTP_2,
                // HTTP_1_1] advertises the ids of HTTP_2 and then HTTP_1_1.
                if ((HttpProtocol) p != HttpProtocol.HTTP_1_0) {
                    filtered.add(p);
                }
            }
            List names = new ArrayList(CollectionUtils.collectionSizeOrDefault(filtered));
            for (Object p : filtered) {
                names.add(((HttpProtocol) p).id);
            }
            Conscrypt.setApplicationProtocols(socket, (String[]) names.toArray(new String[0]));
        }
    }

    @Override
    public final String getSelectedProtocol(SSLSocket socket) {
        if (Conscrypt.isConscrypt(socket)) {
            return Conscrypt.getApplicationProtocol(socket);
        }
        // Null is returned for any socket not created by Conscrypt.
        return null;
    }

    @Override
    public final SSLContext createSslContext() throws NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance("TLS", this.provider);
        // getClass() serves as a null check: a null result throws NullPointerException here rather
        // than later.
        context.getClass();
        return context;
    }

    @Override
    public final SSLSocketFactory createSocketFactory(X509TrustManager trustManager) {
        try {
            SSLContext sslContext = createSslContext();
            // Null key managers and a null random source leave those parts to the context's
            // defaults, so only the given trust manager is set.
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            SSLSocketFactory factory = sslContext.getSocketFactory();
            factory.getClass();
            return factory;
        } catch (Throwable t) {
            // Catching Throwable also covers the checked NoSuchAlgorithmException and
            // KeyManagementException, which are rethrown as-is.
            throw rethrowUnchecked(t);
        }
    }

    @Override
    public final X509TrustManager getDefaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust material.
            factory.init((KeyStore) null);
            TrustManager[] trustManagers = factory.getTrustManagers();
            trustManagers.getClass();
            // Exactly one trust manager, of the X509 kind, is required; any other result fails
            // with the array listed in the message.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                String list = Arrays.toString(trustManagers);
                list.getClass();
                String error = "Unexpected default trust managers: ".concat(list);
                throw new IllegalStateException(error.toString());
            }
            TrustManager trustManager = trustManagers[0];
            trustManager.getClass();
            X509TrustManager x509TrustManager = (X509TrustManager) trustManager;
            Conscrypt.setHostnameVerifier(x509TrustManager, (ConscryptHostnameVerifier) PlatformHostnameVerifier.INSTANCE);
            return x509TrustManager;
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Because of erasure the cast to T is never checked, so the original throwable propagates
     * unwrapped while the compiler treats it as unchecked. The RuntimeException return type lets
     * callers write `throw rethrowUnchecked(t)`, although the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
