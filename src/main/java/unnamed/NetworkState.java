package unnamed;

import android.net.ConnectivityManager;

import org.evroren.twinme.ui.settingsActivity.DiagnosticsActivity;

/**
 * The kinds of network the device was on when a network report was asked for.
 */
public final class NetworkState {
    public final boolean cellular;
    public final boolean wifi;

    public NetworkState(boolean cellular, boolean wifi) {
        this.cellular = cellular;
        this.wifi = wifi;
    }

    /** The callback that watches the network for the report, while it is registered. */
    public ConnectivityManager.NetworkCallback callback;

    /**
     * Stops watching the network for the screen that asked for the report.
     */
    public void unregister(DiagnosticsActivity activity) {
        ConnectivityManager connectivityManager = activity.getSystemService(ConnectivityManager.class);
        if (callback != null && connectivityManager != null) {
            connectivityManager.unregisterNetworkCallback(callback);
            callback = null;
        }
    }
}
