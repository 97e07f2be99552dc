/*
 * Runs one connectivity-monitor step, chosen by the kind byte, and shares the monitor's connected
 * and registered fields across steps. Kind 0 reads the current state and registers a receiver for
 * connectivity-change broadcasts. Kind 1 unregisters it, but only if registration succeeded. Any
 * other kind re-reads connectivity and, on a change, posts an event to the main handler.
 */
package unnamed;

import android.content.IntentFilter;
import android.util.Log;

public final class ConnectivityTask implements Runnable {

    public final byte kind;
    public final ConnectivityMonitor monitor;

    public ConnectivityTask(ConnectivityMonitor monitor, byte kind) {

        this.kind = kind;
        this.monitor = monitor;
    }

    @Override
    public final void run() {

        switch (kind) {

            default:
                ConnectivityMonitor connMon = this.monitor;
                // The old value is kept so that a recheck that finds the same state posts nothing.
                boolean wasConnected = connMon.connected;
                connMon.connected = connMon.checkConnectivity();
                ConnectivityMonitor connMon3 = this.monitor;
                if (wasConnected != connMon3.connected) {

                    // The loggable check comes first, so the message is built only when debug
                    // logging is on.
                    if (Log.isLoggable("ConnectivityMonitor", Log.DEBUG)) {
                        StringBuilder builder = new StringBuilder();
                        builder.append("connectivity changed, isConnected: ");
                        builder.append(this.monitor.connected);
                        Log.d("ConnectivityMonitor", builder.toString());
                    }
                    ConnectivityMonitor connMon4 = this.monitor;
                    boolean state = connMon4.connected;
                    // The event carries the new state with kind 1.
                    ConnectivityEvent evt = new ConnectivityEvent(connMon4, state, (byte)1);
                    FileUtils.getMainHandler().post(evt);
                }
                return;

            case 0:
                ConnectivityMonitor a = this.monitor;
                // State is read before registering, so the first broadcast recheck is compared
                // against a real baseline.
                a.connected = a.checkConnectivity();
                try {

                    ConnectivityMonitor b = this.monitor;
                    b.context.registerReceiver(b.receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
                    this.monitor.registered = true;
                }
                catch (SecurityException exception) {

                    // A SecurityException leaves registered false, so a later kind 1 skips
                    // unregistering.
                    if (Log.isLoggable("ConnectivityMonitor", Log.WARN))
                        Log.w("ConnectivityMonitor", "Failed to register", exception);
                    this.monitor.registered = false;
                }
                return;

            case 1:
                if (this.monitor.registered) {
                    // The flag guards this call because unregisterReceiver throws
                    // IllegalArgumentException for a receiver that is not registered.
                    this.monitor.registered = false;
                    ConnectivityMonitor c = this.monitor;
                    c.context.unregisterReceiver(c.receiver);
                }
                break;
        }
    }
}
