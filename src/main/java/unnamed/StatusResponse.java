package unnamed;

/**
 * The status that the server reports; no info when the state is the first one.
 */
public final class StatusResponse extends BinaryPacketIQ {

    public final StatusInfo info;

    public StatusResponse(BaseCodec codec, BinaryPacketIQ packet, StatusInfo info) {
        super(codec, packet);
        this.info = info;
    }
}
