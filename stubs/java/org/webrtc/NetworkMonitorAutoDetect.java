// Stand-in for WebRTC's org.webrtc.NetworkMonitorAutoDetect (libwebrtc's Java API): no registry here
// serves the WebRTC Android library and its natives don't load on the JVM. Reads the connection
// type from ConnectivityManager and tells the observer when it changes.
package org.webrtc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/** Detects network changes through ConnectivityManager's default network callback. */
public class NetworkMonitorAutoDetect implements NetworkChangeDetector {
    private final Observer observer;
    private final ConnectivityManager connectivityManager;
    private final ConnectivityManager.NetworkCallback callback;
    private ConnectionType connectionType;

    public NetworkMonitorAutoDetect(Observer observer, Context context) {
        this.observer = observer;
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.connectionType = readConnectionType();
        this.callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                update();
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
                update();
            }

            @Override
            public void onLost(Network network) {
                update();
            }
        };
        if (connectivityManager != null) {
            connectivityManager.registerDefaultNetworkCallback(callback);
        }
    }

    @Override
    public ConnectionType getCurrentConnectionType() {
        return connectionType;
    }

    @Override
    public void destroy() {
        if (connectivityManager != null) {
            connectivityManager.unregisterNetworkCallback(callback);
        }
    }

    private void update() {
        ConnectionType type = readConnectionType();
        if (type != connectionType) {
            connectionType = type;
            observer.onConnectionTypeChanged(type);
        }
    }

    private ConnectionType readConnectionType() {
        if (connectivityManager == null) {
            return ConnectionType.CONNECTION_UNKNOWN;
        }
        Network network = connectivityManager.getActiveNetwork();
        NetworkCapabilities capabilities = network == null ? null : connectivityManager.getNetworkCapabilities(network);
        if (capabilities == null) {
            return ConnectionType.CONNECTION_NONE;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
            return ConnectionType.CONNECTION_VPN;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return ConnectionType.CONNECTION_WIFI;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return ConnectionType.CONNECTION_ETHERNET;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
            return ConnectionType.CONNECTION_BLUETOOTH;
        }
        // Every cellular transport reports CONNECTION_UNKNOWN_CELLULAR here; WebRTC's detector
        // tells 2G, 3G, 4G and 5G apart by the network subtype.
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return ConnectionType.CONNECTION_UNKNOWN_CELLULAR;
        }
        return ConnectionType.CONNECTION_UNKNOWN;
    }
}
