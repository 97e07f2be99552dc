/*
 * Describes which cipher suites and TLS versions a socket may use, or a plain-text connection when
 * tls is false. A static block builds specs with an e60 builder from fixed t10 suite lists and b83
 * versions, and keeps one of them as MODERN_TLS. CLEARTEXT is built directly with no arrays. A
 * null cipherSuites or tlsVersions array sets no limit: isSupportedBy skips that check and
 * toString prints "[all enabled]".
 */
package unnamed;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.net.ssl.SSLSocket;

/**
 * Cipher suites and TLS versions allowed for a socket connection.
 */
public final class ConnectionSpec {

    public static final ConnectionSpec MODERN_TLS;
    public static final ConnectionSpec CLEARTEXT;

    public final boolean tls;
    public final boolean supportsTlsExtensions;
    public final String[] cipherSuites;
    public final String[] tlsVersions;

    static {
        // These nine suites are also the first nine entries of modernSuites, which adds seven more
        // for sixteen in all.
        t10[] restrictedSuites = {
                t10.r, t10.s, t10.t, t10.l, t10.n, t10.m, t10.o, t10.q, t10.p
        };

        t10[] modernSuites = {
                t10.r, t10.s, t10.t, t10.l, t10.n, t10.m, t10.o, t10.q, t10.p,
                t10.j, t10.k, t10.h, t10.i, t10.f, t10.g, t10.e
        };

        e60 restrictedTlsBuilder = new e60();
        // The copy lengths 9 and 16 match the array sizes, so each copy is whole; a different
        // length would truncate the list or pad it with nulls.
        restrictedTlsBuilder.b(Arrays.copyOf(restrictedSuites, 9));
        restrictedTlsBuilder.d(b83.TLS_1_3, b83.TLS_1_2);
        restrictedTlsBuilder.b = true;
        restrictedTlsBuilder.a();

        e60 intermediateTlsBuilder = new e60();
        intermediateTlsBuilder.b(Arrays.copyOf(modernSuites, 16));
        intermediateTlsBuilder.d(b83.TLS_1_3, b83.TLS_1_2);
        intermediateTlsBuilder.b = true;
        // MODERN_TLS pairs all sixteen suites with the TLS_1_3 and TLS_1_2 versions.
        MODERN_TLS = intermediateTlsBuilder.a();

        e60 compatibleTlsBuilder = new e60();
        compatibleTlsBuilder.b(Arrays.copyOf(modernSuites, 16));
        compatibleTlsBuilder.d(b83.TLS_1_3, b83.TLS_1_2, b83.TLS_1_1, b83.TLS_1_0);
        compatibleTlsBuilder.b = true;
        compatibleTlsBuilder.a();

        // With tls false, isSupportedBy rejects every socket for CLEARTEXT and toString prints
        // only "ConnectionSpec()".
        CLEARTEXT = new ConnectionSpec(false, false, null, null);
    }

    /**
     * Stores the arrays as given, without copying them.
     */
    public ConnectionSpec(
            boolean tls, boolean supportsTlsExtensions, String[] cipherSuites, String[] tlsVersions) {
        this.tls = tls;
        this.supportsTlsExtensions = supportsTlsExtensions;
        this.cipherSuites = cipherSuites;
        this.tlsVersions = tlsVersions;
    }

    /**
     * Maps each suite name through t10.b.s and passes the list to i30.C; returns null, not an
     * empty list, when no suite list is set.
     */
    public final List javaCipherSuites() {
        if (cipherSuites != null) {
            Collection collection = new ArrayList<>(cipherSuites.length);
            for (String s : cipherSuites) {
                collection.add(t10.b.s(s));
            }
            return i30.C(collection);
        } else {
            return null;
        }
    }

    /**
     * Returns true if the protocols and cipher suites enabled on {@code socket} are compatible
     * with this spec.
     *
     * @param socket to be tested.
     * @return true if {@code socket} can connect with {@link ConnectionSpec} settings.
     */
    public final boolean isSupportedBy(SSLSocket socket) {
        if (!tls) {
            return false;
        }

        // A null version list skips this check; otherwise the socket's enabled protocols must pass
        // the el3.h check against tlsVersions with my1.f.
        if (tlsVersions != null && !el3.h(tlsVersions,
                socket.getEnabledProtocols(), my1.f)) {
            return false;
        }

        // Suites follow the same rule with t10.c, so a TLS spec with both arrays null accepts any
        // socket.
        if (cipherSuites == null || el3.h(cipherSuites,
                socket.getEnabledCipherSuites(), t10.c)) {
            return true;
        }

        return false;
    }

    public final List javaTlsVersions() {
        if (tlsVersions != null) {
            ArrayList list = new ArrayList<>(tlsVersions.length);
            for (String s : tlsVersions) {
                list.add(p51.m(s));
            }
            return i30.C(list);
        } else {
            return null;
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof ConnectionSpec)) {
            return false;
        }

        if (other == this) {
            return true;
        }

        ConnectionSpec that = (ConnectionSpec) other;
        if (this.tls != that.tls) {
            return false;
        }
        // The arrays and the extension flag count only for TLS specs, so any two non-TLS specs are
        // equal whatever they hold.
        if (this.tls) {
            if (!Arrays.equals(this.cipherSuites, that.cipherSuites)) return false;
            if (!Arrays.equals(this.tlsVersions, that.tlsVersions)) return false;
            if (this.supportsTlsExtensions != that.supportsTlsExtensions) return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Mixes the same fields that equals compares; every non-TLS spec skips all three steps and
        // hashes to 17, which keeps hashCode consistent with equals.
        int result = 17;
        if (tls) {
            result = 31 * result + (cipherSuites != null ? Arrays.hashCode(cipherSuites) : 0);
            result = 31 * result + (tlsVersions != null ? Arrays.hashCode(tlsVersions) : 0);
            result = 31 * result + (supportsTlsExtensions ? 0 : 1);
        }

        return result;
    }

    @Override
    public final String toString() {
        if (!tls){
            return "ConnectionSpec()";
        }
        return "ConnectionSpec(" +
                "cipherSuites=" + Objects.toString(javaCipherSuites(), "[all enabled]") + ", " +
                "tlsVersions=" + Objects.toString(javaTlsVersions(), "[all enabled]") + ", " +
                "supportsTlsExtensions=" + supportsTlsExtensions + ")";
    }

}
