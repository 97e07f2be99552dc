package unnamed;

/**
 * The peer's clock on a data channel: the serial of its last answer, its time when it sent the
 * packet and the time of ours that it answers.
 */
public final class ClockSyncIQ extends BinaryPacketIQ {

    public final int syncId;
    public final long serverTime;
    public final long sentTime;

    public ClockSyncIQ(BaseCodec codec, long requestId, int syncId, long serverTime, long sentTime) {
        super(codec, requestId);
        this.syncId = syncId;
        this.serverTime = serverTime;
        this.sentTime = sentTime;
    }
}
