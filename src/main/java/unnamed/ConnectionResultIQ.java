package unnamed;

import java.util.List;
import java.util.UUID;

/**
 * The answer to a member's join on a data channel: the twincode of the member who takes us in,
 * with its signed attributes and data, and the options that it gives our membership (none when
 * the join is only recorded).
 */
public final class ConnectionResultIQ extends BinaryPacketIQ {

    /** The answer goes with its request id only: a join that is only recorded gives nothing more. */
    public static final BaseCodec SCHEMA = BinaryPacketIQ.createType(UUID.fromString("3c1f7e0a-94d2-4b6e-8a15-d07c2b9e6f41"));

    public final int syncId;
    public final UUID peerId;
    public final long permissions;
    public final BinaryOrText body;
    public final byte[] extra;
    public final long flags;
    public final List attributes;
    public final Object capabilities;
    public final UUID memberTwincodeId;

    public ConnectionResultIQ(BaseCodec codec, long requestId, int syncId, UUID peerId, long permissions, BinaryOrText body, byte[] extra, long flags,
                              List attributes, Object capabilities, UUID memberTwincodeId) {
        super(codec, requestId);
        this.syncId = syncId;
        this.peerId = peerId;
        this.permissions = permissions;
        this.body = body;
        this.extra = extra;
        this.flags = flags;
        this.attributes = attributes;
        this.capabilities = capabilities;
        this.memberTwincodeId = memberTwincodeId;
    }
}
