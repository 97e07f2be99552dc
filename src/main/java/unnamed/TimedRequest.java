/*
 * Immutable request record that carries an id, a result callback and a timeout. Only the full
 * constructor also sets config, flags, payload and priority.
 */
package unnamed;

import java.util.UUID;

public final class TimedRequest extends BaseRequest {
    public final BinaryOrText config;
    public final int flags;
    public final int timeout;
    public final BarcodeFormat priority;
    public final byte[] payload;
    public final UUID requestId;
    public final RequestResultCallback callback;

    public TimedRequest(UUID requestId, BinaryOrText config, int flags, byte[] payload, BarcodeFormat priority, RequestResultCallback callback) {
        this.requestId = requestId;
        // Full requests always use the fixed timeout 3600000, whatever the caller wants.
        this.timeout = 3600000;
        this.callback = callback;
        this.config = config;
        this.payload = payload;
        this.priority = priority;
        this.flags = flags;
    }

    public TimedRequest(UUID requestId, long timeout, RequestResultCallback callback) {
        this.requestId = requestId;
        // Narrowed to int, so a long above Integer.MAX_VALUE wraps; for example, 2^31 becomes
        // -2^31.
        this.timeout = (int) timeout;
        this.callback = callback;
        // Timeout-only form: no config or payload, NONE priority and zero flags.
        this.config = null;
        this.payload = null;
        this.priority = BarcodeFormat.NONE;
        this.flags = 0;
    }
}
