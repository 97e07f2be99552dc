package unnamed;

/**
 * A synchronisation window: its times, the last sync, the cursor, the server time and the mode.
 */
public final class SyncEvent extends BinaryPacketIQ {

    public final long fromTime;
    public final long toTime;
    public final long lastSync;
    public final long cursor;
    public final long serverTime;
    public final int mode;

    public SyncEvent(BaseCodec codec, long requestId, long fromTime, long toTime, long lastSync, long cursor, long serverTime, int mode) {
        super(codec, requestId);
        this.fromTime = fromTime;
        this.toTime = toTime;
        this.lastSync = lastSync;
        this.cursor = cursor;
        this.serverTime = serverTime;
        this.mode = mode;
    }
}
