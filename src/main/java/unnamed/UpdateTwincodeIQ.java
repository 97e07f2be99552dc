package unnamed;

/**
 * The answer to a twincode update: the value the server gave it.
 */
public final class UpdateTwincodeIQ extends BinaryPacketIQ {

    public final long value;

    public UpdateTwincodeIQ(BaseCodec codec, BinaryPacketIQ packet, long value) {
        super(codec, packet);
        this.value = value;
    }
}
