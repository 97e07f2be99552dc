package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * The engine service of our twincodes on the server: their attributes, their invocations, their binding to inbound twincodes.
 */
public abstract class TwincodeOutboundService extends ActionHandler {
    /**
     * The twincodes' table and its cache of loaded twincodes; the core sets both to the same factory.
     */
    public volatile TwincodeOutboundFactory serviceProvider;
    public volatile TwincodeOutboundFactory cache;

    protected TwincodeOutboundService(AbstractEvrorenImpl evroren, ServiceConfig transport) {
        super(evroren, transport);
    }

    /**
     * Sets the attributes and removes those named in deleteAttributes; the callback gets the twincode.
     */
    public abstract void updateTwincode(Object twincode, List attributes, List deleteAttributes, RequestResultCallback callback);

    /**
     * Invokes the action on the peer of the twincode with the attributes.
     */
    public abstract void invokeTwincode(Object twincode, int options, String action, List attributes, RequestResultCallback callback);

    public abstract void invokeTwincode(Object twincode, Object sender, Object target, int options, String action, List attributes, RequestResultCallback callback);

    public abstract void bindTwincodeInbound(TwincodeInbound twincodeInbound, RequestResultCallback callback);

    /**
     * The twincode replaces the previous one towards the peer.
     */
    public abstract void associateTwincodes(Object twincode, Object previous, Object peer);

    /**
     * The twincode, fetched from the server when the copy here is older than the refresh period.
     */
    public abstract void getTwincode(UUID twincodeId, long refreshPeriod, RequestResultCallback callback);

    /**
     * The twincode, as kept here.
     */
    public abstract void getOutbound(UUID twincodeId, RequestResultCallback callback);

    /**
     * The keys or secrets of the twincode towards the peer's twincode changed.
     */
    public abstract void notifyChanged(Connection2 twincode, Connection2 peerTwincode);

    /**
     * The twincode, fetched from the server with the attributes, the version, the payload and the extra of an invocation.
     */
    public abstract void fetchWithAttributes(UUID twincodeId, BinaryOrText attributes, int version, byte[] payload, BarcodeFormat extra, RequestResultCallback callback);

    /** The schema of the refresh of twincodes whose refresh date passed. */
    public static final BaseCodec REFRESH_SCHEMA = BinaryPacketIQ.createType(UUID.nameUUIDFromBytes("TwincodeOutboundService.refresh".getBytes()));

    /** The next refresh of the twincodes, and when the last one ran. */
    public volatile TimerHandle refreshJob;
    public volatile long lastRefreshTime;

    /** The refresh requests sent and not answered, by request id. */
    public final HashMap<Long, Object> pendingRequests = new HashMap<>();

    public long newRequestId() {
        return evroren.requestCounter.incrementAndGet();
    }

    /**
     * Sends the request; one that cannot go out is forgotten.
     */
    public void sendRequest(KeyedSnapshot request) {
        if (sendPacket(request) != ErrorCode.SUCCESS) {
            synchronized (pendingRequests) {
                pendingRequests.remove(request.requestId);
            }
        }
    }

    /**
     * Plans the next refresh for the first twincode whose refresh date comes; none when no
     * twincode is refreshed.
     */
    public void scheduleRefresh() {
        AlarmJobManager jobManager = AlarmJobManager.instance;
        TwincodeOutboundFactory provider = this.serviceProvider;
        if (jobManager == null || provider == null) {
            return;
        }
        long nextRefreshDate = 0L;
        try (DatabaseCursor cursor = provider.schema.database.rawQuery("SELECT MIN(refreshDate) FROM twincodeOutbound WHERE refreshPeriod > 0", null)) {
            if (cursor.moveToNext()) {
                nextRefreshDate = cursor.getLong(0);
            }
        } catch (Exception exception) {
            provider.reporter.onException(exception);
            return;
        }
        if (nextRefreshDate <= 0L) {
            return;
        }
        TimerHandle previous = this.refreshJob;
        if (previous != null) {
            previous.cancel();
        }
        this.refreshJob = jobManager.scheduleTaskAfter("Refresh twincodes", new DispatchRunnable3(this, (byte) 17),
                Math.max(0L, nextRefreshDate - System.currentTimeMillis()), 4);
    }
}
