package unnamed;

import java.util.UUID;

/**
 * The mark that a member has read a room up to now.
 */
public final class ReadMarkerEvent extends BinaryPacketIQ {

    public final String roomName;
    public final String senderName;
    public final UUID senderId;

    public ReadMarkerEvent(BaseCodec codec, long requestId, String roomName, String senderName, UUID senderId) {
        super(codec, requestId);
        this.roomName = roomName;
        this.senderName = senderName;
        this.senderId = senderId;
    }
}
