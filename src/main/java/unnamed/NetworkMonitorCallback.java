/*
 * Forwards every connectivity event to NetworkMonitor.onNetworkChanged. The events are a network
 * becoming available, changing capabilities, or being lost. Each call passes the same stored
 * context and listener, so the monitor never learns which network or which capabilities changed.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public final class NetworkMonitorCallback extends ConnectivityManager.NetworkCallback {

    public final NetworkMonitor monitor;

    public final Context context;

    public final NetworkListener listener;

    public NetworkMonitorCallback(NetworkMonitor networkMonitor, Context context, NetworkListener networkListener) {

        monitor = networkMonitor;

        this.context = context;
        listener = networkListener;
    }

    /**
     * The network argument is ignored. Available, lost and changed events all take the same path.
     */
    @Override
    public final void onAvailable(Network network) {

        Context context = this.context;
        monitor.onNetworkChanged(context, listener);
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {

        Context context = this.context;
        monitor.onNetworkChanged(context, listener);
    }

    @Override
    public final void onLost(Network network) {

        Context context = this.context;
        monitor.onNetworkChanged(context, listener);
    }
}
