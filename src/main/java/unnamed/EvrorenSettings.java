package unnamed;

import java.util.UUID;

/**
 * The engine's own settings: the server it reaches and the environment id configured on this
 * device, which wins over the one the server hands out.
 */
public final class EvrorenSettings {
    public String serverUrl;
    public UUID environmentId;

    public UUID getUuid() {
        return this.environmentId;
    }
}
