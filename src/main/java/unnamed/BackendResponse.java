package unnamed;

import java.net.URL;

/**
 * A reply, awaited or received. An operation keeps the requests it waits on as a list of these
 * (operation id, request id, next); the log upload gets one back from the backend (status code,
 * redirect and the wait before the next request).
 */
public final class BackendResponse {
    public final int operationId;
    public final long requestId;
    public BackendResponse next;

    public final int code;
    public final URL redirect;
    public final long nextRequestWaitMillis;

    public BackendResponse(int operationId, long requestId, BackendResponse next) {
        this.operationId = operationId;
        this.requestId = requestId;
        this.next = next;
        this.code = 0;
        this.redirect = null;
        this.nextRequestWaitMillis = 0L;
    }

    public BackendResponse(int code, URL redirect, long nextRequestWaitMillis) {
        this.operationId = 0;
        this.requestId = 0L;
        this.next = null;
        this.code = code;
        this.redirect = redirect;
        this.nextRequestWaitMillis = nextRequestWaitMillis;
    }
}
