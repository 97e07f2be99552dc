/*
 * Session event holding target and source UUIDs plus secret and payload byte arrays, assigned by
 * reference. appendTo adds nothing and toString returns an empty string.
 */
package unnamed;

import java.util.UUID;

public final class SecretKeyIQ extends SessionEvent {

    public final UUID targetId;
    public final UUID sourceId;
    public final byte[] secret;
    public final byte[] payload;

    /**
     * from goes to the base event, to becomes targetId and peerId becomes sourceId.
     */
    public SecretKeyIQ(BaseCodec manager, long id, UUID from, UUID to, UUID peerId, byte[] payload, byte[] secret) {
        super(manager, id, from);

        targetId = to;
        sourceId = peerId;
        this.payload = payload;
        this.secret = secret;
    }

    @Override
    public final void appendTo(StringBuilder stringBuilder) {
    }

    @Override
    public final String toString() {
        return "";
    }
}
