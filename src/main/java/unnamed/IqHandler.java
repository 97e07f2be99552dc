package unnamed;

/**
 * Handles the binary packets of one schema that a peer sends on a conversation's data channel.
 */
public interface IqHandler {

    void handle(IqEnvelope envelope, BinaryPacketIQ packet) throws CodecException;
}
