package unnamed;

/**
 * A setting turned on or off, and whether it is muted.
 */
public final class PairToggleEvent extends BinaryPacketIQ {

    public final boolean enabled;
    public final boolean muted;

    public PairToggleEvent(BaseCodec codec, long requestId, boolean enabled, boolean muted) {
        super(codec, requestId);
        this.enabled = enabled;
        this.muted = muted;
    }
}
