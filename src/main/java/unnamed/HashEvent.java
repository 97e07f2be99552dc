package unnamed;

import java.util.UUID;

/**
 * A challenge: the id of its subject, the account it is for and the salt to hash with.
 */
public final class HashEvent extends BinaryPacketIQ {

    public final UUID prefix;
    public final String suffix;
    public final byte[] salt;

    public HashEvent(BaseCodec codec, long requestId, UUID prefix, String suffix, byte[] salt) {
        super(codec, requestId);
        this.prefix = prefix;
        this.suffix = suffix;
        this.salt = salt;
    }
}
