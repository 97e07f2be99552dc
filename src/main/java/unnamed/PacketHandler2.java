package unnamed;

/**
 * Handles the packets of the schemas it was registered for.
 */
public interface PacketHandler2 {

    void handlePacket(BinaryPacketIQ packet);
}
