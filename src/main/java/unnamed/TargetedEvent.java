/*
 * Binary packet IQ that carries a recipient string and a peer UUID alongside the codec and request
 * id given to the base class. appendFields adds " to=" and the recipient after the base fields;
 * peerId is kept but not appended.
 */
package unnamed;

import java.util.UUID;

public final class TargetedEvent extends BinaryPacketIQ {

    public final String recipient;
    public final UUID peerId;

    public TargetedEvent(long requestId, BaseCodec codec, String recipient, UUID peerId) {
        super(codec, requestId);
        this.recipient = recipient;
        this.peerId = peerId;
    }

    /**
     * @return an empty string.
     */
    @Override
    public final String toString() {
        return "";
    }

    @Override
    public final void appendFields(StringBuilder stringBuilder) {
        super.appendFields(stringBuilder);

        stringBuilder.append(" to=");
        stringBuilder.append(this.recipient);
    }
}
