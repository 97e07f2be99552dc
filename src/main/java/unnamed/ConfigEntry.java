package unnamed;

/**
 * One server of the configuration the server hands out: its host and port.
 */
public final class ConfigEntry {
    public final String host;
    public final int port;

    public ConfigEntry(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public String toString() {
        return this.host + ":" + this.port;
    }
}
