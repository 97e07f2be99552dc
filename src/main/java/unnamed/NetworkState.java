package unnamed;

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
}
