// Stand-in for WebRTC's org.webrtc.NetworkChangeDetector (libwebrtc's Java API): no registry here
// serves the WebRTC Android library and its natives don't load on the JVM.
package org.webrtc;

/** Watches the device's network connection. */
public interface NetworkChangeDetector {

    /** Kinds of connection. */
    enum ConnectionType {
        CONNECTION_UNKNOWN, CONNECTION_ETHERNET, CONNECTION_WIFI, CONNECTION_5G, CONNECTION_4G, CONNECTION_3G,
        CONNECTION_2G, CONNECTION_UNKNOWN_CELLULAR, CONNECTION_BLUETOOTH, CONNECTION_VPN, CONNECTION_NONE
    }

    /** Told when the connection type changes. */
    interface Observer {
        void onConnectionTypeChanged(ConnectionType newConnectionType);
    }

    ConnectionType getCurrentConnectionType();

    void destroy();
}
