/*
 * Android TLS hooks built on an ordered list of socket handlers. The constructor keeps only the
 * candidates whose a() passes. d and f then use the first kept entry whose b(socket) is true.
 * Trust managers are wrapped through X509TrustManagerExtensions when possible, and cleartext
 * permission is answered per host by NetworkSecurityPolicy.
 */
package unnamed;

import android.net.http.X509TrustManagerExtensions;
import android.os.Build;
import android.security.NetworkSecurityPolicy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

public final class AndroidTlsPlatform extends qb2 {
    /**
     * Evaluated once at class load: true only when kx0.v() holds and the API level is 29 (Q) or
     * higher.
     */
    public static final boolean sdkSupported = kx0.v() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    public final ArrayList providers;

    public AndroidTlsPlatform() {

        super();

        // Array order is lookup priority. The first slot is null unless that same check passes,
        // and the filter below calls a() on each element, so the list returned by ki.A must hold
        // no null.
        sz2[] providers = new sz2[]{kx0.v() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ?
                new mc() : null, new wl0(gd.f), new wl0(r60.a),
                 new wl0(et.a)};
        ArrayList tlsSocketAdapters = ki.A(providers);
        ArrayList adapters = new ArrayList();
        Iterator iterator = tlsSocketAdapters.iterator();

        // Keep only the socket adapters that are supported.
        while(iterator.hasNext()) {
            Object element = iterator.next();
            sz2 adapter = (sz2) element;
            if (adapter.a()) {
                adapters.add(element);
            }
        }
        this.providers = adapters;
    }

    @Override
    @NonNull
    public v51 b(@NonNull X509TrustManager trustManager) {
        oc certificateCleaner;
        X509TrustManagerExtensions extendedTrustManager = null;
        // The extensions constructor throws IllegalArgumentException for a trust manager it cannot
        // wrap; that case falls through to the vq wrapper around super.c.
        try {
            extendedTrustManager = new X509TrustManagerExtensions(trustManager);
        } catch (IllegalArgumentException iae) {
        }
        if (extendedTrustManager != null) {
            certificateCleaner = new oc(trustManager, extendedTrustManager);
        } else {
            certificateCleaner = null;
        }
        return (v51) (certificateCleaner != null ? certificateCleaner :
                new vq(super.c(trustManager)));
    }

    @Override
    public boolean h(@NonNull String hostName) {
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostName);
    }

    @Override
    public void d(@NonNull SSLSocket sslSocket, @Nullable String hostName, @NonNull List protocols) throws IOException, NoSuchMethodException {
        Iterator iterator = providers.iterator();

        Object element;
        // Stops at the first entry whose b(sslSocket) is true; after the break the loop condition
        // is not re-evaluated, so a null element is never dereferenced.
        do {
            if (!iterator.hasNext()) {
                element = null;
                break;
            }
            element = iterator.next();
        } while (!((sz2)element).b(sslSocket));

        sz2 provider = (sz2)element;
        // With no matching entry the socket is left untouched and the protocols are not applied.
        if (provider != null) {
            provider.d(sslSocket, hostName, protocols);
        }
    }

    @Override
    @Nullable
    public String f(@NonNull SSLSocket sslSocket) throws NoSuchMethodException {
        Iterator iterator = providers.iterator();

        Object element;
        do {
            if (!iterator.hasNext()) {
                element = null;
                break;
            }
            element = iterator.next();
        } while (!((sz2)element).b(sslSocket));

        sz2 provider = (sz2)element;
        // Null when no kept entry accepts this socket.
        return provider != null ? provider.c(sslSocket) : null;
    }
}
