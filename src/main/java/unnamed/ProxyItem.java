package unnamed;

/** A proxy row of the advanced settings: its place in the proxy list and its address. */
public final class ProxyItem {
    public final int index;
    public final String address;

    public ProxyItem(int index, String address) {
        this.index = index;
        this.address = address;
    }
}
