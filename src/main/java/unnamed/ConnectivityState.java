package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * Whether the device has a network that reaches the internet, refreshed on demand.
 */
public final class ConnectivityState {
    public final ConnectivityManager connectivityManager;
    public volatile boolean connected;

    public ConnectivityState(Context context) {
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        update();
    }

    /**
     * Reads the active network again; without a connectivity service the device counts as online.
     */
    public void update() {
        if (connectivityManager == null) {
            connected = true;
            return;
        }
        Network network = connectivityManager.getActiveNetwork();
        NetworkCapabilities capabilities = network != null ? connectivityManager.getNetworkCapabilities(network) : null;
        connected = capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
