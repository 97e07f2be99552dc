package unnamed;

import java.util.List;
import java.util.UUID;

/**
 * The configuration that the server hands out: its server entries, the peers to relay through,
 * its attributes (the kredbroker host among them), the environment it belongs to and its flags.
 * An empty one stands until the first configuration arrives.
 */
public final class Repository {

    public final ConfigEntry[] entries;
    public final ConfigEntry[] peers;
    public final List attributes;
    public int flags;
    public UUID environmentId;

    public Repository(ConfigEntry[] entries, ConfigEntry[] peers, List attributes) {
        this.entries = entries;
        this.peers = peers;
        this.attributes = attributes;
    }
}
