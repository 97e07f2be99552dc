package unnamed;

/**
 * Told when the network changes.
 */
public interface NetworkListener {

    /**
     * connected: a network is up; onAvailable: the report comes from a network becoming
     * available rather than from a change of an existing one.
     */
    void onNetworkChanged(boolean connected, boolean onAvailable);

    /**
     * A connectivity broadcast that carries no state: reported as a change of a connected
     * network, which makes the listener look at the network again.
     */
    default void update() {
        onNetworkChanged(true, false);
    }
}
