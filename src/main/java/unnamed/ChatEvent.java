/*
 * Carries one room message as immutable fields taken by reference from the constructor, with the
 * codec and request id kept by BinaryPacketIQ; ChatEditEvent declares the same seventeen
 * constructor parameters in the same order.
 */
package unnamed;

import java.util.UUID;

/**
 * A message of a room: sender, room, kinds and modes, sizes and its payload.
 */
public final class ChatEvent extends BinaryPacketIQ {

    public final String senderName;
    public final String roomName;
    public final UUID senderId;
    public final int kindA;
    public final int kindB;
    public final int kindC;
    public final long timestamp;
    public final int modeA;
    public final int modeB;
    public final int sizeA;
    public final int sizeB;
    public final int sizeC;
    public final int sizeD;
    public final byte[] payload;
    public final int payloadLength;

    /**
     * The many adjacent int parameters mean two swapped arguments still compile, so callers must
     * keep exactly this order.
     */
    public ChatEvent(BaseCodec codec, long requestId, String senderName, String roomName, UUID senderId, int kindA, int kindB, int kindC, long timestamp, int modeA, int modeB, int sizeA, int sizeB, int sizeC, int sizeD, byte[] payload, int payloadLength) {
        super(codec, requestId);
        this.senderName = senderName;
        this.roomName = roomName;
        this.senderId = senderId;
        this.kindA = kindA;
        this.kindB = kindB;
        this.kindC = kindC;
        this.timestamp = timestamp;
        this.modeA = modeA;
        this.modeB = modeB;
        this.sizeA = sizeA;
        this.sizeB = sizeB;
        this.sizeC = sizeC;
        this.sizeD = sizeD;
        // The same array instance as the argument, not a copy.
        this.payload = payload;
        this.payloadLength = payloadLength;
    }
}
