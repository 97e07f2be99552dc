/*
 * Finds the trusted CA certificate that issued a given certificate. It does this by calling a
 * lookup Method on an X509TrustManager through reflection and taking the certificate out of the
 * returned TrustAnchor. Equality and hashing use both the trust manager and the method, so two
 * indexes match only when both are equal.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public final class CustomTrustRootIndex implements TrustRootIndex {
    public final X509TrustManager trustManager;
    public final Method findByIssuerAndSignatureMethod;

    public CustomTrustRootIndex(X509TrustManager trustManager, Method findByIssuerAndSignatureMethod) {
        this.trustManager = trustManager;
        this.findByIssuerAndSignatureMethod = findByIssuerAndSignatureMethod;
    }

    @Override // unnamed.TrustRootIndex
    public final X509Certificate findByIssuerAndSignature(X509Certificate x509Certificate) {
        try {
            // The method runs with the trust manager as its receiver and the certificate as its
            // only argument, and its result is treated as a TrustAnchor.
            Object invoke = this.findByIssuerAndSignatureMethod.invoke(this.trustManager, x509Certificate);
            return ((TrustAnchor) invoke).getTrustedCert();
        } catch (IllegalAccessException e) {
            // An access failure is raised as an AssertionError rather than being turned into a
            // missing issuer.
            throw new AssertionError("unable to get issues and signature", e);
        } catch (InvocationTargetException e) {
            // An exception thrown inside the lookup is treated as no issuer found, and null is
            // returned.
            return null;
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof CustomTrustRootIndex) {
                CustomTrustRootIndex customTrustRootIndex = (CustomTrustRootIndex) o;
                if (!this.trustManager.equals(customTrustRootIndex.trustManager) || !this.findByIssuerAndSignatureMethod.equals(customTrustRootIndex.findByIssuerAndSignatureMethod)) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Computes 31 times the trust manager hash plus the method hash, which uses the same two
        // fields as equals.
        return this.findByIssuerAndSignatureMethod.hashCode() + (this.trustManager.hashCode() * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("CustomTrustRootIndex(trustManager=");
        sb.append(this.trustManager);
        sb.append(", findByIssuerAndSignatureMethod=");
        sb.append(this.findByIssuerAndSignatureMethod);
        sb.append(')');
        return sb.toString();
    }
}
