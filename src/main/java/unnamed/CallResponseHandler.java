/*
 * Routes a call request's result back to the CallService that issued the request. The pending
 * entry is removed from the service's shared requests map under that map's lock, so a result for
 * the same id reaches its callback at most once. An unknown or already removed id is dropped.
 */
package unnamed;

import java.util.ArrayList;
import java.util.UUID;

import org.evroren.twinme.calls.CallService;

public final class CallResponseHandler implements RequestListener {

    public final CallService callService;

    public CallResponseHandler(final CallService callService) {
        this.callService = callService;
    }

    /**
     * Plain events carry no call result and are ignored.
     */
    @Override
    public final void onEvent(long requestId, ErrorCode errorCode, String message) {
    }

    public final void handleCallResult(final long requestId, final UUID uuid, final String peerResourceId, final ArrayList list) {
        final PendingRequest request;
        final CallService service;
        synchronized ((service = callService).requests) {
            request = service.requests.remove(requestId);
        }
        if (null != request) {
            callService.onRequestResult(request.callback, uuid, peerResourceId, list);
        }
    }
}
