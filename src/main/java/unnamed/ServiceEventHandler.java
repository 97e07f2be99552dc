/*
 * Routes packets for a ManagementService to one of five handlers chosen by the mode byte, with
 * mode 4 and any higher value going to handleConfig. Each handler records the packet's request id
 * (the result and stat handlers only for a ConfigurationIQ), and those that close a request remove
 * it from pendingRequests while holding the service's monitor. A configuration result applies the
 * settings, refreshes services, notifies each observer on the service executor, then registers the
 * push token and flushes queued errors and events.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ServiceEventHandler implements BinaryPacketHandler {

    public final byte mode;
    public final ManagementService owner;

    public ServiceEventHandler(ManagementService owner, byte mode) {
        this.mode = mode;

        this.owner = owner;
    }

    @Override
    public final void handlePacket(BinaryPacketIQ binaryPacketIQ) {
        switch (this.mode) {
            case 0:
                this.handleResult(binaryPacketIQ);
                return;
            case 1:
                this.handleStat(binaryPacketIQ);
                return;
            case 2:
                this.handleError(binaryPacketIQ);

                return;
            case 3:
                this.handleCancel(binaryPacketIQ);
                return;
            default:
                this.handleConfig(binaryPacketIQ);
        }
    }

    private final void handleResult(BinaryPacketIQ iq) {
        ManagementService service = this.owner;
        if (iq instanceof ConfigurationIQ) {
            long requestId = iq.requestId;
            service.recordRequestId(requestId);
            synchronized (service) {
                // The pending entry and the refresh timer are cleared together under the service
                // lock, before the slower work below runs without it.
                service.pendingRequests.remove(requestId);
                if (service.refreshTimer != null) {
                    service.refreshTimer.cancel();
                    service.refreshTimer = null;
                }
            }
            service.applyConfiguration((ConfigurationIQ) iq);
            service.evroren.refreshServices();
            CopyOnWriteArrayList<ThrottledErrorReporter> observers = service.observers;
            for (ThrottledErrorReporter observer : observers) {
                // One ExportTaskRunnable per observer, each carrying the request id, is run on the
                // service executor.
                service.executor.execute(new ExportTaskRunnable(observer, requestId));
            }
            service.registerPushToken();
            service.flushErrors();
            service.flushPendingEvents();
        }
    }

    private final void handleError(BinaryPacketIQ iq) {
        ManagementService service = this.owner;
        long requestId = iq.requestId;
        service.recordRequestId(requestId);
        PendingRequest request;
        synchronized (service) {
            request = service.pendingRequests.remove(requestId);
            // A failed push token request that still matches the current token and variant sets
            // tokenPending; a failure for an older token is ignored.
            if (request instanceof TextPair) {
                TextPair token = (TextPair) request;
                if (token.value.equals(service.pushToken) && token.key.equals(service.pushVariant)) {
                    service.tokenPending = true;
                }
            }
        }
    }

    private final void handleCancel(BinaryPacketIQ iq) {
        ManagementService service = this.owner;
        long requestId = iq.requestId;
        service.recordRequestId(requestId);
        synchronized (service) {
            service.pendingRequests.remove(requestId);
        }
    }

    private final void handleStat(BinaryPacketIQ iq) {
        ManagementService service = this.owner;
        if (iq instanceof ConfigurationIQ) {
            service.recordRequestId(iq.requestId);
            // Unlike handleResult, this leaves pending requests, the refresh timer and the
            // observers untouched.
            service.applyConfiguration((ConfigurationIQ) iq);
        }
    }

    private final void handleConfig(BinaryPacketIQ iq) {
        ManagementService service = this.owner;
        long requestId = iq.requestId;
        service.recordRequestId(requestId);
        PendingRequest request;
        synchronized (service) {
            request = service.pendingRequests.remove(requestId);
        }
        // Only a CallbackRequest entry gets a SUCCESS result with TRUE; any other entry is just
        // dropped.
        if (request instanceof CallbackRequest) {
            ((CallbackRequest) request).callback.onResult(ErrorCode.SUCCESS, Boolean.TRUE);
        }
    }
}
