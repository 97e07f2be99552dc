package unnamed;

/**
 * Handles the packets of the schemas it was registered for.
 */
public interface BinaryPacketHandler {

    void handlePacket(BinaryPacketIQ packet);
}
