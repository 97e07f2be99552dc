/*
 * Wraps an X509 trust manager together with its Android extensions and checks a server's
 * certificate chain through them. Two wrappers are equal when they hold the very same trust
 * manager object, and hashCode uses that object's identity hash to match.
 */
package unnamed;

import android.net.http.X509TrustManagerExtensions;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

public final class TrustManagerWrapper extends DataKey {
    public final X509TrustManager trustManager;
    public final X509TrustManagerExtensions extensions;

    public TrustManagerWrapper(X509TrustManager trustManager, X509TrustManagerExtensions extensions) {
        this.trustManager = trustManager;
        this.extensions = extensions;
    }

    public final boolean equals(Object obj) {
        return (obj instanceof TrustManagerWrapper) && ((TrustManagerWrapper) obj).trustManager == this.trustManager;
    }

    @Override
    public final List checkServerTrustedChain(String str, List list) {
        X509Certificate[] certificates;
        try {
            certificates = (X509Certificate[]) list.toArray(new X509Certificate[0]);
            try {
                // Checks the chain with RSA as the auth type and str as the host name, and returns
                // the chain the extensions produce.
                return this.extensions.checkServerTrusted(certificates, "RSA", str);
            } catch (CertificateException e) {
                // A certificate rejection becomes an SSLPeerUnverifiedException that keeps the
                // original exception as its cause.
                SSLPeerUnverifiedException exception = new SSLPeerUnverifiedException(e.getMessage());
                exception.initCause(e);
                throw exception;
            }
        } catch (Throwable th) {
            // Every throwable, including that SSLPeerUnverifiedException, is rethrown unchanged,
            // so callers see the checked exception even though the method does not declare it.
            throw sneakyRethrow(th);
        }
    }

    public final int hashCode() {
        return System.identityHashCode(this.trustManager);
    }

    // Rethrows a checked exception without declaring it on the method.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
