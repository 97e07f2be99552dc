package unnamed;

/**
 * Where a call connects: the server's host and port.
 */
public final class Address {

    public final ConfigEntry url;

    public Address(ConfigEntry url) {
        this.url = url;
    }
}
