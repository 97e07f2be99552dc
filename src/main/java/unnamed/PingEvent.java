package unnamed;

import java.util.UUID;

/**
 * A ping of the management service: the environment id, its variant and token.
 */
public final class PingEvent extends BinaryPacketIQ {

    public final UUID id;
    public final String host;
    public final String token;

    public PingEvent(long requestId, BaseCodec codec, String host, String token, UUID id) {
        super(codec, requestId);
        this.id = id;
        this.host = host;
        this.token = token;
    }
}
