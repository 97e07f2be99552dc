package unnamed;

/**
 * The engine's connection while no socket to the server is open: it takes no packet, so the
 * services that send report the engine offline, and it knows no socket state or errors yet.
 */
public final class OfflineConnection extends ServiceConfig {

    @Override
    public ConnectionInfo getConnectionInfo(boolean flush) {
        return null;
    }

    @Override
    public ConnectionErrors getConnectionErrors(boolean flush) {
        return null;
    }

    @Override
    public boolean send(byte[] data) {
        return false;
    }

    @Override
    public void close() {
        setConnected(false);
    }
}
