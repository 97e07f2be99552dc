package unnamed;

/**
 * A shared descriptor that the peer pushes on a data channel, with the data it shares.
 */
public final class ConfigurationUpdateIQ extends BinaryPacketIQ {

    public final ShareDescriptor profile;
    public final byte[] payload;

    public ConfigurationUpdateIQ(BaseCodec codec, long requestId, ShareDescriptor profile, byte[] payload) {
        super(codec, requestId);
        this.profile = profile;
        this.payload = payload;
    }
}
