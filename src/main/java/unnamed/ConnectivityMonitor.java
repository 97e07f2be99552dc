/*
 * Register and unregister each post a task to one executor shared by all monitors, so these tasks
 * run one at a time, in call order, off the caller's thread; checkConnectivity reads the active
 * network directly when called.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * Watches the network through the connectivity broadcast and tells its listener of each change.
 */
public class ConnectivityMonitor {
    public static final Executor executor = Executors.newSingleThreadExecutor();

    public final Context context;
    public final Consumer<Boolean> listener;
    public final BroadcastReceiver receiver = new EventReceiver(this, (byte) 10);
    public volatile boolean connected;
    public volatile boolean registered;

    public ConnectivityMonitor(Context context, Consumer<Boolean> listener) {
        // Keeping the application context avoids holding on to a shorter-lived context such as an
        // activity.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public void register() {
        executor.execute(new ConnectivityTask(this, (byte) 0));
    }

    public void unregister() {
        executor.execute(new ConnectivityTask(this, (byte) 1));
    }

    /**
     * Whether a network is connected; a device that won't tell counts as connected.
     */
    public boolean checkConnectivity() {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (RuntimeException exception) {
            // A null connectivity service makes the call above throw, which lands here and counts
            // as connected.
            return true;
        }
    }
}
