package unnamed;

/**
 * Tells a connectivity monitor's listener, on the main thread, of the new connection state.
 */
public final class ConnectivityEvent implements Runnable {
    public final ConnectivityMonitor monitor;
    public final boolean connected;
    public final byte kind;

    public ConnectivityEvent(ConnectivityMonitor monitor, boolean connected, byte kind) {
        this.monitor = monitor;
        this.connected = connected;
        this.kind = kind;
    }

    @Override
    public void run() {
        monitor.listener.accept(connected);
    }
}
