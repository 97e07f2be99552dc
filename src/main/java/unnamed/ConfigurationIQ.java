package unnamed;

import java.util.List;
import java.util.UUID;

/**
 * The configuration the server sends: its environment, the period to ask again (seconds), the servers, the peers to relay through, the ports and flags.
 */
public final class ConfigurationIQ extends BinaryPacketIQ {
    public final UUID environment;
    public final long refreshPeriod;
    public final ConfigEntry[] serverList;
    public final ConfigEntry[] peerList;
    public final List portList;
    public final int flags;

    public ConfigurationIQ(BaseCodec type, long requestId, UUID environment, long refreshPeriod, ConfigEntry[] serverList, ConfigEntry[] peerList, List portList, int flags) {
        super(type, requestId);
        this.environment = environment;
        this.refreshPeriod = refreshPeriod;
        this.serverList = serverList;
        this.peerList = peerList;
        this.portList = portList;
        this.flags = flags;
    }

    @Override
    public void appendFields(StringBuilder sb) {
        super.appendFields(sb);
        sb.append(" environment=").append(environment);
        sb.append(" refreshPeriod=").append(refreshPeriod);
    }
}
